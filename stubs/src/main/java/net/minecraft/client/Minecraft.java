// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/** The client: an off-screen image, a task queue (its Executor) and input fed in by plain methods. */
public class Minecraft implements Executor {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final File f_91069_ = new File(".");
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    /** Non-null while connected to a server. */
    public ClientPacketListener connection;
    /** Mouse position in gui units. */
    public double mouseX, mouseY;
    private int button = -1;
    private volatile boolean running = true;
    private final Window window = new Window();
    private final RenderTarget target = new RenderTarget(window.width, window.height);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    private Minecraft() {}
    public static Minecraft m_91087_() { return INSTANCE; }
    /**
     * Only stores and initialises the new screen; Minecraft also calls removed() on the screen it
     * replaces.
     */
    public void m_91152_(Screen screen) { f_91080_ = screen; if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_()); }
    /**
     * Always null here; Minecraft returns its loading overlay while one is shown.
     */
    public Overlay m_91265_() { return null; }
    public Window m_91268_() { return window; }
    public RenderTarget m_91385_() { return target; }
    public ClientPacketListener m_91403_() { return connection; }
    public void m_91395_() { running = false; }
    public boolean running() { return running; }
    @Override public void execute(Runnable task) { tasks.add(task); }

    public void tick() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
    /** Clears the image, then draws the open screen, or with none the HUD (RenderGuiEvent.Post). */
    public GuiGraphics render() {
        GuiGraphics g = new GuiGraphics(target.image, window.scale);
        g.m_280509_(0, 0, window.m_85445_(), window.m_85446_(), 0xFF1B2631);
        // Draws either the screen or the HUD, while Minecraft draws the HUD beneath an open
        // screen.
        if (f_91080_ != null) f_91080_.m_88315_(g, (int) mouseX, (int) mouseY, 0);
        else MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
        return g;
    }

    /** A GLFW key: to the open screen, else a press of the registered key mappings bound to it. */
    public void key(int code) {
        if (f_91080_ != null) f_91080_.m_7933_(code, 0, 0);
        else for (KeyMapping k : f_91066_.keyMappings) if (k.key == code) k.clicks++;
    }
    public void click(double x, double y, int b) { mouseX = x; mouseY = y; button = b; if (f_91080_ != null) f_91080_.m_6375_(x, y, b); }
    public void release(double x, double y, int b) { mouseX = x; mouseY = y; button = -1; if (f_91080_ != null) f_91080_.m_6348_(x, y, b); }
    /** Moves the mouse; while a button is held the open screen gets a drag. */
    public void drag(double x, double y) {
        double dx = x - mouseX, dy = y - mouseY;
        mouseX = x; mouseY = y;
        if (f_91080_ != null && button >= 0) f_91080_.m_7979_(x, y, button, dx, dy);
    }
    public void scroll(double x, double y, double delta) { mouseX = x; mouseY = y; if (f_91080_ != null) f_91080_.m_6050_(x, y, delta); }
    public void type(String text) { for (char c : text.toCharArray()) if (f_91080_ != null) f_91080_.m_5534_(c, 0); }
}
