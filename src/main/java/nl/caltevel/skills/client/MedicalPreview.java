/*
 * On the client, when the property is set, this scripted run drives screens by an internal tick
 * counter and saves screenshots for visual checking. At ticks 80 to 440, spaced 20 or 40 apart, it
 * opens a screen built from fixed data: a patient screen from synthesised JSON, four procedure
 * screens (modes 0 to 3), several SkillsScreen previews using the bundled default trees and a
 * level-up dialog. Twenty ticks after each opening it saves a screenshot. At tick 480 it writes a
 * success file and ends with the client call.
 */
package nl.caltevel.skills.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import nl.caltevel.skills.EffectDetails;
import nl.caltevel.skills.SkillConfig;

/** Client smoke run that opens medical and skills screens and captures screenshots. */
@Mod.EventBusSubscriber(
        modid = "caltevel_skills",
        value = Dist.CLIENT)
public final class MedicalPreview {

    /**
     * Counts only ticks with no loading overlay, so the schedule starts once it clears.
     */
    static int ticks;

    /**
     * Runs only with the system property caltevel.skills.clientSmoke, at tick end. Every 20
     * ticks it either opens a screen or screenshots the one opened 20 ticks earlier. Any
     * exception, such as a missing resource, propagates out of the handler.
     */
    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent e) throws Exception {
        if (!Boolean.getBoolean("caltevel.skills.clientSmoke")
                || e.phase != TickEvent.Phase.END) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91265_() != null) {
            return;
        }
        ticks++;
        // The patient payload lists eight body parts, all with maximum 4; BODY is set to 1 and the
        // others to 3.
        if (ticks == 80) {
            JsonObject screen = new JsonObject();
            screen.addProperty("screen", "patient");
            screen.addProperty("name", "Patient / treatment preview");
            screen.addProperty("quick", 1);
            screen.addProperty("surgery", 1);
            JsonArray parts = new JsonArray();
            for (String name :
                    new String[] {
                        "HEAD",
                        "BODY",
                        "LEFT ARM",
                        "RIGHT ARM",
                        "LEFT LEG",
                        "RIGHT LEG",
                        "LEFT FOOT",
                        "RIGHT FOOT"
                    }) {
                JsonObject part = new JsonObject();
                part.addProperty("name", name);
                part.addProperty("current", name.equals("BODY") ? 1 : 3);
                part.addProperty("maximum", 4);
                parts.add(part);
            }
            screen.add("parts", parts);
            // Names are picked by substring: wool gives Bandage, paper gives Plaster and the
            // shulker box gives Medical Kit. Only the box is tagged for surgery; the rest are
            // quick.
            JsonArray supplies = new JsonArray();
            for (String id :
                    new String[] {
                        "minecraft:paper", "minecraft:white_wool", "minecraft:red_shulker_box"
                    }) {
                JsonObject s = new JsonObject();
                s.addProperty("id", id);
                s.addProperty(
                        "name",
                        id.contains("wool")
                                ? "Bandage"
                                : id.contains("paper") ? "Plaster" : "Medical Kit");
                s.addProperty("count", 3);
                s.addProperty("procedure", id.contains("box") ? "surgery" : "quick");
                supplies.add(s);
            }
            screen.add("supplies", supplies);
            mc.m_91152_(new PatientScreen(screen));
        }
        // Taken 20 ticks after the patient screen was opened at tick 80.
        if (ticks == 100) {
            Screenshot.m_92295_(
                    mc.f_91069_,
                    "medic-patient.png",
                    mc.m_91385_(),
                    component -> {});
        }
        // Ticks 120, 160, 200 and 240 open modes 0, 1, 2 and 3. Each stays up for 40 ticks and is
        // captured 20 ticks later as medic-game-0 to medic-game-3.
        if (ticks >= 120 && ticks <= 240 && (ticks - 120) % 40 == 0) {
            JsonObject screen = new JsonObject();
            screen.addProperty("screen", "procedure");
            screen.addProperty("mode", (ticks - 120) / 40);
            screen.addProperty("round", 0);
            screen.addProperty("stages", 5);
            screen.addProperty("nonce", 1);
            screen.addProperty("elapsed", 1100);
            screen.addProperty("heldMillis", 0);
            screen.addProperty("held", false);
            screen.addProperty("position", 0.5);
            screen.addProperty("stable", 2.8);
            screen.addProperty("index", 0);
            // The key sequence is given directly in the JSON instead of being derived from a seed.
            screen.add(
                    "sequence",
                    SkillConfig.JSON.toJsonTree(new int[] {0, 1, 3, 2}));
            mc.m_91152_(new PatientScreen(screen));
        }
        if (ticks >= 140 && ticks <= 260 && (ticks - 140) % 40 == 0) {
            Screenshot.m_92295_(
                    mc.f_91069_,
                    "medic-game-" + ((ticks - 140) / 40) + ".png",
                    mc.m_91385_(),
                    component -> {});
        }
        if (ticks == 280) {
            SkillConfig.Node[] list;
            try (InputStream in =
                    MedicalPreview.class
                            .getResourceAsStream(
                                    "/defaults/trees.json")) {
                list =
                        SkillConfig.JSON.fromJson(
                                new String(in.readAllBytes(), StandardCharsets.UTF_8),
                                SkillConfig.Node[].class);
            }
            // The client node map is replaced by the bundled defaults. Effect text is described
            // with a freshly constructed Balance rather than the current config.
            SkillsClient.nodes.clear();
            SkillConfig.Balance b = new SkillConfig.Balance();
            for (SkillConfig.Node n : list) {
                n.displayEffects = EffectDetails.describe(n, 0, b);
                SkillsClient.nodes.put(n.id, n);
            }
            // Fixed profile values for the skills screenshots: level 34, 5 unspent and 38 earned
            // points, with xp 2480 and nextXp 5000.
            SkillsClient.profile.level = 34;
            SkillsClient.profile.points = 5;
            SkillsClient.profile.earnedPoints = 38;
            SkillsClient.nextXp = 5_000;
            SkillsClient.levelXp = 0;
            SkillsClient.profile.xp = 2480;
            mc.m_91152_(new SkillsScreen());
        }
        if (ticks == 300) {
            Screenshot.m_92295_(
                    mc.f_91069_,
                    "skills-classes.png",
                    mc.m_91385_(),
                    component -> {});
        }
        // Each preview uses a new SkillsScreen, set up through preview before it is opened, so no
        // state carries over between the overview, tree and statistics shots.
        if (ticks == 320) {
            SkillsScreen s = new SkillsScreen();
            s.preview("overview", "mining", "");
            mc.m_91152_(s);
        }
        if (ticks == 340) {
            Screenshot.m_92295_(
                    mc.f_91069_,
                    "skills-overview.png",
                    mc.m_91385_(),
                    component -> {});
        }
        if (ticks == 360) {
            SkillsScreen s = new SkillsScreen();
            s.preview("tree", "mining", "mining.excavation");
            mc.m_91152_(s);
        }
        if (ticks == 380) {
            Screenshot.m_92295_(
                    mc.f_91069_,
                    "skills-tree.png",
                    mc.m_91385_(),
                    component -> {});
        }
        if (ticks == 400) {
            SkillsScreen s = new SkillsScreen();
            s.preview("stats", "", "");
            mc.m_91152_(s);
        }
        if (ticks == 420) {
            Screenshot.m_92295_(
                    mc.f_91069_,
                    "skills-statistics.png",
                    mc.m_91385_(),
                    component -> {});
        }
        if (ticks == 440) {
            // Shows "+1 Skill Point" for level 35. previous is null, so CONTINUE closes the screen.
            mc.m_91152_(new LevelUpScreen(null, 35, 1));
        }
        if (ticks == 460) {
            Screenshot.m_92295_(
                    mc.f_91069_,
                    "skills-level-up.png",
                    mc.m_91385_(),
                    component -> {});
        }
        if (ticks == 480) {
            // Reached only after every earlier step ran without throwing, so the file's presence
            // marks a complete run.
            Files.writeString(Path.of("skills-client-smoke.json"), "{\"success\":true}");
            mc.m_91395_();
        }
    }
}
