/*
 * Drives a client screen for a medic treatment flow. Its content comes entirely from a JSON state
 * pushed by the server. The "screen" field picks one of three views: a patient view for choosing
 * an injured body part and a supply, a procedure view running one of four mini-games, or a result
 * view. Clicks, keys and a periodic tick turn player actions into Network requests tagged with the
 * current round and nonce, while update swaps in newer procedure state. Local clocks interpolate
 * between server updates, and a single scale fits the fixed 640x350 layout to the available space.
 */
package nl.caltevel.skills.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.lwjgl.glfw.GLFW;

import nl.caltevel.skills.Network;
import nl.caltevel.skills.TreatmentGame;

public final class PatientScreen extends Screen {
    /**
     * Server-sent JSON, replaced only through update, so the view always reflects the latest
     * accepted message.
     */
    private JsonObject state;
    /**
     * Index into the parts array; starts at 0 and is checked against the array size in canStart
     * before use.
     */
    private int selected;
    /**
     * Absolute index into the supplies array, not relative to supplyPage, so a selection persists
     * while paging.
     */
    private int supply;
    /**
     * Zero-based page of six supply tiles, clamped by the scroll handler.
     */
    private int supplyPage;
    private float scale = 1.0F;
    /**
     * Local time the current state arrived; elapsed, the hold-bar prediction and the hold duration
     * all add the time since this moment to the server's values.
     */
    private long received = System.currentTimeMillis();
    /**
     * Time of the last input request; the tick handler waits 200 ms after it before sending again.
     */
    private long sent;
    /**
     * True between a left press and release during a procedure; it drives predicted motion locally
     * and is reported to the server by the tick handler.
     */
    private boolean held;
    /**
     * Layout size in panel units; every coordinate below is an offset from x, y in this space.
     */
    private static final int W = 640, H = 350;
    private static final int WHITE = 0xFFE2EDF0, MUTED = 0xFF9AB4BF, RED = 0xFFE4424F, GREEN = 0xFF24CF86;

    public PatientScreen(JsonObject state) {
        super(Component.m_237113_("Medic Treatment"));
        this.state = state;
    }

    /**
     * Missing keys fall back to "", 0 or 0.0 here and in the two helpers below, so a partial state
     * still renders.
     */
    private String text(String key) {
        return state.has(key) ? state.get(key).getAsString() : "";
    }
    private int number(String key) {
        return state.has(key) ? state.get(key).getAsInt() : 0;
    }
    private double value(String key) {
        return state.has(key) ? state.get(key).getAsDouble() : 0D;
    }
    private boolean procedure() {
        return text("screen").equals("procedure");
    }
    private boolean result() {
        return text("screen").equals("medical_result");
    }

    /**
     * Accepts next only when both the current and new state are procedure views of the same round;
     * a stage change or a switch to another view returns false and leaves this state untouched. On
     * success, resetting received restarts local interpolation from the new server values.
     */
    public boolean update(JsonObject next) {
        if (!procedure() || !next.get("screen").getAsString().equals("procedure")
                || number("round") != next.get("round").getAsInt()) return false;
        state = next; received = System.currentTimeMillis(); return true;
    }

    /**
     * Fits the panel into f_96543_ by f_96544_ less a 16-unit margin, caps the scale at 0.95, then
     * centres it in scaled units. For 1000 by 500: 984/640 = 1.54 and 484/350 = 1.38, so scale =
     * 0.95; x = (1052.6 - 640) / 2 = 206 and y = (526.3 - 350) / 2 = 88. Until this runs, x and y
     * are 0 and scale is 1.
     */
    @Override protected void m_7856_() {
        final int minimumMargin = 16;
        float available = Math.min((f_96543_ - minimumMargin) / (float) W,
                (f_96544_ - minimumMargin) / (float) H);
        scale = Math.min(0.95F, available);
        // Center the panel in scaled coordinates
        x = (int) ((f_96543_ / scale - W) / 2.0F);
        y = (int) ((f_96544_ / scale - H) / 2.0F);
    }
    private int x, y;

    /**
     * Draws a solid edge colour, a gradient inset one unit inside it, and a thin highlight strip
     * near the top.
     */
    private void frame(GuiGraphics g, int a, int b, int w, int h, int edge) {
        g.m_280509_(a, b, a + w, b + h, edge);
        g.m_280024_(a + 1, b + 1, a + w - 1, b + h - 1, 0xF00B1B23, 0xF0040C12);
        g.m_280509_(a + 3, b + 3, a + w - 3, b + 4, 0xFF233C48);
    }
    private void label(GuiGraphics g, String s, int a, int b, int color) {
        g.m_280056_(f_96547_, s, a, b, color, false);
    }

    /**
     * Green when selected, red when only enabled, grey otherwise; the darker gradient fill is
     * skipped for disabled buttons. Height is fixed at 26, matching the hit boxes in the click
     * handler.
     */
    private void button(GuiGraphics g, int a, int b, int w, String s, boolean enabled, boolean selected) {
        int color = selected ? GREEN : enabled ? RED : 0xFF34464D;
        frame(g, a, b, w, 26, color);
        if (enabled) g.m_280024_(a + 2, b + 2, a + w - 2, b + 24, selected ? 0xFF165C44 : 0xFF631B29, selected ? 0xFF0E352B : 0xFF321018);
        g.m_280137_(f_96547_, s, a + w / 2, b + 9, enabled ? WHITE : MUTED);
    }

    private JsonArray parts() {
        return state.has("parts") ? state.getAsJsonArray("parts") : new JsonArray();
    }
    private JsonArray supplies() {
        return state.has("supplies") ? state.getAsJsonArray("supplies") : new JsonArray();
    }
    /**
     * The denominator is at least 1, so a maximum of 0 behaves as 1. Example: current 3 of maximum
     * 10 gives 0.3, which is above 0.25 but at most 0.55, so "Deep injury"; 2 of 10 is "Critical
     * injury" and 6 of 10 is "Light injury".
     */
    private String condition(JsonObject part) {
        double ratio = part.get("current").getAsDouble() / Math.max(1D, part.get("maximum").getAsDouble());
        return ratio >= 1D ? "Healthy" : ratio <= 0.25D ? "Critical injury"
                : ratio <= 0.55D ? "Deep injury" : "Light injury";
    }

    /**
     * The same test decides both how START HEALING looks and whether its click sends anything. A
     * supply needs a count of at least 1. A veterinary supply then only needs the infected flag.
     * Any other procedure needs a positive number in state under that procedure's own name, plus a
     * selected body part that exists and is not Healthy.
     */
    private boolean canStart() {
        if (supplies().isEmpty() || supply >= supplies().size()) return false;
        JsonObject s = supplies().get(supply).getAsJsonObject();
        if (s.get("count").getAsInt() < 1) return false;
        String mode = s.get("procedure").getAsString();
        if (mode.equals("veterinary")) return state.has("infected") && state.get("infected").getAsBoolean();
        return number(mode) > 0 && !parts().isEmpty() && selected < parts().size()
                && !condition(parts().get(selected).getAsJsonObject()).equals("Healthy");
    }

    /**
     * The scale is applied once around all drawing, so panel coordinates are used unscaled and
     * mouse positions must be divided by scale to match; the header and close button draw in every
     * view.
     */
    @Override public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(scale, scale, 1F);
        frame(g, x, y, W, H, 0xFF526470);
        // Two crossing red bars form the header's cross mark.
        g.m_280509_(x + 12, y + 15, x + 46, y + 25, RED);
        g.m_280509_(x + 24, y + 3, x + 34, y + 37, RED);
        label(g, "MEDIC", x + 57, y + 12, WHITE);
        label(g, "TREATMENT", x + 99, y + 12, RED);
        label(g, "Examine and treat the patient's injuries", x + 57, y + 27, MUTED);
        button(g, x + W - 41, y + 7, 30, "X", true, false);
        // The result button's rectangle matches the reopen hit box in the click handler.
        if (result()) {
            boolean success = state.get("success").getAsBoolean();
            frame(g, x + 70, y + 80, 500, 210, success ? GREEN : RED);
            g.m_280137_(f_96547_, success ? "TREATMENT SUCCESSFUL" : "TREATMENT FAILED",
                x + 320, y + 105, success ? GREEN : RED);
            g.m_280554_(f_96547_, Component.m_237113_(text("message")), x + 100, y + 140, 440, WHITE);
            button(g, x + 210, y + 235, 220, success ? "CONTINUE / REASSESS" : "TRY AGAIN / REASSESS",
                true, success);
        } else if (procedure()) drawGame(g); else drawPatient(g);
        g.m_280168_().m_85849_();
    }

    private void drawPatient(GuiGraphics g) {
        frame(g, x + 10, y + 50, 174, 286, 0xFF304752);
        label(g, text("name"), x + 20, y + 61, WHITE);
        // Looks up the patient by the numeric "entity" id; when f_91073_ is null or the entity
        // isn't living, the block shapes below are drawn instead.
        Entity entity = f_96541_.f_91073_ == null ? null : f_96541_.f_91073_.m_6815_(number("entity"));
        if (entity instanceof LivingEntity living) InventoryScreen.m_274545_(g, x + 95, y + 280,
            82, 15F, 0F, living);
        else {
            // Placeholder silhouette when the patient entity isn't loaded
            g.m_280509_(x + 73, y + 103, x + 113, y + 147, 0xFF3A4D56);
            g.m_280509_(x + 65, y + 151, x + 121, y + 219, 0xFF3A4D56);
            g.m_280509_(x + 43, y + 151, x + 61, y + 232, 0xFF34454E);
            g.m_280509_(x + 125, y + 151, x + 143, y + 232, 0xFF34454E);
            g.m_280509_(x + 66, y + 223, x + 90, y + 283, 0xFF34454E);
            g.m_280509_(x + 96, y + 223, x + 120, y + 283, 0xFF34454E);
        }
        label(g, "FIRST AID BODY HEALTH", x + 20, y + 310, MUTED);

        frame(g, x + 191, y + 50, 211, 286, 0xFF304752);
        label(g, "SELECT INJURY / BODY PART", x + 201, y + 61, WHITE);
        JsonArray ps = parts();
        // Rows are 29 units apart and 27 tall, the same spacing the click handler tests.
        for (int i = 0; i < ps.size(); i++) {
            JsonObject part = ps.get(i).getAsJsonObject();
            int yy = y + 83 + i * 29;
            frame(g, x + 200, yy, 193, 27, i == selected ? RED : 0xFF253944);
            label(g, part.get("name").getAsString(), x + 207, yy + 4, WHITE);
            label(g, condition(part), x + 207, yy + 15, condition(part).equals("Healthy") ? GREEN : RED);
            double ratio = part.get("current").getAsDouble() / Math.max(1D, part.get("maximum").getAsDouble());
            g.m_280509_(x + 311, yy + 17, x + 385, yy + 22, 0xFF40202B);
            // The green fill is 74 units times the ratio clamped to 0..1, so 5 of 10 gives 37.
            g.m_280509_(x + 311, yy + 17, x + 311 + (int) (74D * Math.max(0D, Math.min(1D, ratio))),
                yy + 22, GREEN);
        }
        if (ps.isEmpty()) g.m_280554_(f_96547_, Component.m_237113_(state.has("animal") && state.get("animal").getAsBoolean()
            ? "Veterinary diagnosis: use the configured cure for infected animals."
            : "First Aid body health is unavailable. Treatment is disabled."),
            x + 204, y + 100, 183, MUTED);

        frame(g, x + 409, y + 50, 221, 286, 0xFF304752);
        label(g, "SELECT MEDICAL SUPPLY", x + 419, y + 61, WHITE);
        JsonArray ss = supplies();
        // Shows six tiles per page, in two columns 102 apart and three rows 57 apart; index 4 on a
        // page lands in column 0, row 2, which is 114 units below the first row.
        for (int i = supplyPage * 6; i < Math.min(ss.size(), supplyPage * 6 + 6); i++) {
            JsonObject row = ss.get(i).getAsJsonObject();
            int at = i - supplyPage * 6; int xx = x + 419 + at % 2 * 102; int yy = y + 83 + at / 2 * 57;
            frame(g, xx, yy, 96, 53, i == supply ? RED : 0xFF314852);
            ResourceLocation key = ResourceLocation.m_135820_(row.get("id").getAsString());
            // Unknown or malformed ids draw no icon but still show the name and count.
            if (key != null && ForgeRegistries.ITEMS.containsKey(key))
                g.m_280480_(new ItemStack(ForgeRegistries.ITEMS.getValue(key)), xx + 39, yy + 6);
            label(g, f_96547_.m_92834_(row.get("name").getAsString(), 88), xx + 4, yy + 26, WHITE);
            label(g, "Owned: " + row.get("count").getAsInt(), xx + 4, yy + 40, MUTED);
        }
        if (!ss.isEmpty()) {
            // Clamping keeps the hint visible when supply points past the end of a shorter list.
            JsonObject row = ss.get(Math.min(supply, ss.size() - 1)).getAsJsonObject();
            String mode = row.get("procedure").getAsString();
            g.m_280554_(f_96547_, Component.m_237113_(mode.equals("surgery")
                ? "Surgery: 5 stages. Requires Surgery perk. Larger body-part recovery."
                : mode.equals("veterinary") ? "Cure the diagnosed animal infection."
                : "Quick treatment: stabilize, then bandage. Requires Quick Treatment perk."),
                x + 420, y + 260, 195, MUTED);
        }
        button(g, x + 419, y + 302, 201, "START HEALING", canStart(), false);
    }

    /**
     * Server elapsed time plus local time since receipt, e.g. 1200 ms received 300 ms ago gives
     * 1500 ms.
     */
    private long elapsed() {
        return (long) value("elapsed") + System.currentTimeMillis() - received;
    }

    /**
     * Places 64 squares on a radius of 51, starting at the top and advancing clockwise in screen
     * space. In tap mode, squares 22 to 42 form a fixed green arc and a white needle points at
     * fill as a fraction of a turn. Otherwise the first fill * 64 squares turn green, so 0.5
     * lights 32.
     */
    private void ring(GuiGraphics g, int cx, int cy, double fill, boolean tap) {
        for (int i = 0; i < 64; i++) {
            double angle = i * Math.PI * 2D / 64D - Math.PI / 2D;
            int px = cx + (int) (Math.cos(angle) * 51D), py = cy + (int) (Math.sin(angle) * 51D);
            int color = tap ? i >= 22 && i <= 42 ? GREEN : 0xFF6F2731 : i < fill * 64D ? GREEN : 0xFF293E49;
            g.m_280509_(px - 3, py - 3, px + 4, py + 4, color);
        }
        if (tap) {
            double angle = fill * Math.PI * 2D - Math.PI / 2D;
            for (int r = 0; r < 47; r++) g.m_280509_(cx + (int) (Math.cos(angle) * r),
                cy + (int) (Math.sin(angle) * r), cx + (int) (Math.cos(angle) * r) + 2,
                cy + (int) (Math.sin(angle) * r) + 2, WHITE);
        }
    }

    private void drawGame(GuiGraphics g) {
        // Mode 0 to 3 indexes names and matches the four branches below.
        int mode = number("mode");
        String[] names = {"HOLD TO STABILIZE", "TAP AT THE RIGHT TIME",
            "FOLLOW THE PATTERN", "HOLD AND RELEASE"};
        g.m_280137_(f_96547_, names[mode], x + 320, y + 70, WHITE);
        g.m_280137_(f_96547_, "STAGE " + (number("round") + 1) + " / " + number("stages"),
            x + 320, y + 88, MUTED);
        long elapsed = elapsed();
        if (mode == 0) {
            int left = x + 130, top = y + 153;
            g.m_280509_(left, top, left + 380, top + 30, 0xFF942C37);
            g.m_280509_(left + 114, top, left + 266, top + 30, 0xFF138052);
            // Extrapolates the server position by 0.3 per second while held or -0.22 per second
            // when released, over at most 350 ms so a late update can't run the marker away.
            // Example: 0.5 held for 200 ms gives 0.56, drawn 212 units in; the green zone spans
            // 114 to 266 of 380.
            double prediction = value("position") + Math.min(350L,
                    System.currentTimeMillis() - received) / 1000D * (held ? 0.3D : -0.22D);
            int at = (int) (380D * Math.max(0D, Math.min(1D, prediction)));
            g.m_280509_(left + at - 2, top - 7, left + at + 3, top + 36, WHITE);
            g.m_280137_(f_96547_, "LMB: pull right | Release: drift left | Stay green for 5 seconds",
                x + 320, y + 216, MUTED);
            g.m_280137_(f_96547_, String.format(Locale.ROOT, "STABILITY %.1f / 5.0",
                value("stable")), x + 320, y + 242, GREEN);
        } else if (mode == 1) {
            ring(g, x + 320, y + 175, TreatmentGame.tapPosition(elapsed), true);
            g.m_280137_(f_96547_, "Click LMB when the needle is inside the green arc",
                x + 320, y + 252, MUTED);
        } else if (mode == 2) {
            String[] arrows = {"UP", "RIGHT", "DOWN", "LEFT"};
            // The sequence is shown only for the first 2500 ms of elapsed time, then hidden; boxes
            // before "index" turn green and read OK. Its values 0 to 3 use the same arrow order as
            // the key handler.
            JsonArray sequence = state.getAsJsonArray("sequence");
            for (int i = 0; i < 4; i++) {
                int xx = x + 150 + i * 87; frame(g, xx, y + 157, 77, 52, i < number("index") ? GREEN : RED);
                g.m_280137_(f_96547_, elapsed < 2500L ? arrows[sequence.get(i).getAsInt()]
                    : i < number("index") ? "OK" : "?", xx + 38, y + 179, WHITE);
            }
            g.m_280137_(f_96547_, elapsed < 2500L ? "Memorize the sequence"
                : "Repeat using arrow keys (or W / D / S / A)", x + 320, y + 245, MUTED);
        } else {
            // Hold time counts only while held, adding local time since receipt to the server's
            // heldMillis. The ring fills over 2200 ms and RELEASE NOW shows from 1800 to 2600 ms;
            // e.g. 2000 ms fills 91% and shows it.
            double duration = held ? value("heldMillis") + System.currentTimeMillis() - received : 0D;
            ring(g, x + 320, y + 175, Math.min(1D, duration / 2200D), false);
            g.m_280137_(f_96547_, "HOLD LMB", x + 320, y + 170, WHITE);
            g.m_280137_(f_96547_, duration >= 1800D && duration <= 2600D ? "RELEASE NOW"
                : "Hold, then release when the circle fills", x + 320, y + 252,
                duration >= 1800D ? GREEN : MUTED);
        }
        g.m_280137_(f_96547_, "Patient must stay close and still. Damage interrupts treatment.",
            x + 320, y + 311, MUTED);
    }

    /**
     * Sends the action with the current round and nonce so the server can match it to this stage.
     * Codes used here: 0 to 3 arrows, 10 held, 11 released, 12 tap, 13 hold unchanged. When
     * m_91403_ returns null nothing is sent and sent is not stamped.
     */
    private void input(int action) {
        if (f_96541_.m_91403_() == null) return;
        Network.request("medical_input", Integer.toString(action), number("round"),
            state.get("nonce").getAsLong());
        sent = System.currentTimeMillis();
    }

    /**
     * Reports hold state at most once per 200 ms, and only in modes 0 and 3. Mode 0 sends 10 or 11
     * on every pass. Mode 3 sends 10 or 11 only when the local held flag differs from the server's
     * "held", and 13 otherwise.
     */
    @Override public void m_86600_() {
        if (!procedure() || (number("mode") != 0 && number("mode") != 3)
                || System.currentTimeMillis() - sent < 200L) return;
        if (number("mode") == 0) input(held ? 10 : 11);
        else if (held != state.get("held").getAsBoolean()) input(held ? 10 : 11);
        else input(13);
    }

    @Override public boolean m_6375_(double mx, double my, int button) {
        // Converts to panel units with the same scale and offset used for drawing, before any hit
        // test.
        mx = mx / scale - x; my = my / scale - y;
        if (button != 0) return false;
        if (mx >= W - 41 && my >= 7 && my <= 33) { m_7379_(); return true; }
        // In the result view every left click is consumed; only the button rectangle requests a
        // reopen.
        if (result()) {
            if (mx >= 210 && mx <= 430 && my >= 235 && my <= 261)
                Network.request("medical_reopen", "", 0, 0L);
            return true;
        }
        if (procedure()) {
            // Mode 1 taps on press; modes 0 and 3 only set held, which the tick handler reports
            // and the release handler clears.
            if (number("mode") == 1) input(12); else if (number("mode") == 0 || number("mode") == 3) held = true;
            return true;
        }
        for (int i = 0; i < parts().size(); i++) if (mx >= 200 && mx < 393 && my >= 83 + i * 29 && my < 110 + i * 29)
            { selected = i; return true; }
        for (int i = supplyPage * 6; i < Math.min(supplies().size(), supplyPage * 6 + 6); i++) {
            int at = i - supplyPage * 6;
            if (mx >= 419 + at % 2 * 102 && mx < 515 + at % 2 * 102
                    && my >= 83 + at / 2 * 57 && my < 136 + at / 2 * 57) { supply = i; return true; }
        }
        // Sends "procedure|id" of the chosen supply with the selected part index; canStart is
        // checked again so a disabled button sends nothing.
        if (mx >= 419 && mx <= 620 && my >= 302 && my <= 328 && canStart()) {
            JsonObject row = supplies().get(supply).getAsJsonObject();
            Network.request("treatment", row.get("procedure").getAsString() + "|"
                + row.get("id").getAsString(), selected, 0L);
        }
        return true;
    }

    @Override public boolean m_6348_(double mx, double my, int button) {
        // Any left release clears held, even outside a procedure, and every release is reported as
        // handled.
        if (button == 0) held = false; return true;
    }

    @Override public boolean m_7933_(int key, int scan, int modifiers) {
        // WASD and the arrow keys map to the same 0..3 codes as the sequence values; other keys,
        // and any key outside mode 2, go to the superclass.
        if (procedure() && number("mode") == 2) {
            int arrow = switch (key) {
                case GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_W -> 0;
                case GLFW.GLFW_KEY_RIGHT, GLFW.GLFW_KEY_D -> 1;
                case GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_S -> 2;
                case GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_A -> 3;
                default -> -1;
            };
            if (arrow >= 0) { input(arrow); return true; }
        }
        return super.m_7933_(key, scan, modifiers);
    }

    @Override public boolean m_6050_(double mx, double my, double delta) {
        if (procedure() || result()) return false;
        // A negative delta moves to the next page. The last page is (size - 1) / 6, so 13 supplies
        // allow pages 0 to 2, and an empty list gives (-1) / 6 = 0 by integer division. Paging
        // does not reset supply.
        supplyPage = Math.max(0, Math.min((supplies().size() - 1) / 6, supplyPage + (delta < 0D ? 1 : -1)));
        return true;
    }

    /**
     * Tells the server the treatment is cancelled before the screen closes; the close button also
     * routes here.
     */
    @Override public void m_7379_() {
        Network.request("cancel_medical", "", 0, 0L);
        super.m_7379_();
    }

    @Override public boolean m_7043_() { return false; }
}
