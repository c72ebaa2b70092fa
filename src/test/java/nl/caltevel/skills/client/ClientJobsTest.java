/*
 * Drives the mod's client side end to end against the in-process client and server: each test logs
 * a player in with join, presses keys, clicks, drags, scrolls or types through the Minecraft input
 * methods, and reads back the text drawn in the next frame. pump is the only way time advances: it
 * runs queued client tasks, a server tick and the client again, so a request and its reply both
 * land before the assertion. The client and server are static and shared by every test, so join
 * first closes any open screen and rebuilds the client level and player. Points of the 900x500
 * skills layout become gui units through at and the scale S.
 */
package nl.caltevel.skills.client;

import static org.junit.jupiter.api.Assertions.*;

import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import java.nio.file.Files;
import java.util.Optional;
import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Main;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;
import nl.caltevel.skills.Network;
import nl.caltevel.skills.Skills;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The client jobs, driven as the client launcher joins them: keys, clicks, wheel and typing on the screens, ticked by hand. */
class ClientJobsTest {
    static Minecraft mc = Minecraft.m_91087_();
    static MinecraftServer server;
    /**
     * The 900x500 layout is fitted into the 960x540 gui (1920x1080 at scale 2) less 6 on every
     * side, and the smaller ratio wins: min(948/900, 528/500) = 948/900 ≈ 1.053, so layout x 100
     * lands at gui 6 + 105.3 = 111.3.
     */
    static final float S = Math.min(948 / 900f, 528 / 500f);

    @BeforeAll static void start() throws Exception {
        // Loads the mod on the client side and posts the key-mapping registration once, before any
        // test presses a key.
        ModLoader.load(Dist.CLIENT); ModLoader.MOD_BUS.post(new RegisterKeyMappingsEvent());
        // One server in a fresh temporary world directory is started once and shared by all tests.
        server = new MinecraftServer(Files.createTempDirectory("world")); server.start();
        // mc becomes the client thread; as an Executor it only queues tasks, which run at the
        // start of its next tick. A non-null connection marks the client as connected.
        NetworkRegistry.clientThread = mc; MinecraftForge.EVENT_BUS.register(Main.class); mc.connection = new ClientPacketListener();
    }
    /** A fresh player whose client this is, synced as after a login. */
    static ServerPlayer join(String name) {
        // Points the client side at this player and closes whatever screen an earlier test left
        // open, since mc is shared.
        var p = server.login(name, 4); NetworkRegistry.clientPlayer = p; mc.m_91152_(null);
        // Gives the client a new level and local player built from the server player's level and
        // profile, then sends the full snapshot and pumps once so the client holds synced data
        // before the test acts.
        mc.f_91073_ = new ClientLevel(p.m_9236_()); mc.f_91074_ = new LocalPlayer(mc.f_91073_, p.m_36316_()); Network.snapshot(p, false); pump(); return p;
    }
    /** One round trip (client, server, client; spaced past the channel's 100 ms throttle), then the frame's text. */
    static String pump() {
        // Because the sleep sits inside pump, consecutive pumps are always spaced past the
        // throttle; an interrupt becomes an unchecked failure.
        try { Thread.sleep(110); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        // The first client tick runs queued work and sends input, the server tick answers, and the
        // second client tick applies the reply; the text comes from a fresh render, so it already
        // shows the reply.
        mc.tick(); server.tick(); mc.tick(); return mc.render().drawn.toString();
    }
    /** A click at a point of the skills screen's 900x500 layout. */
    static String at(double x, double y) { mc.click(6 + x * S, 6 + y * S, 0); mc.release(6 + x * S, 6 + y * S, 0); return pump(); }
    /**
     * Runs a command as the player straight through the server's dispatcher, without going through
     * the client.
     */
    static void run(ServerPlayer p, String line) { server.m_129892_().performCommand(p.commandSource(), line); }

    @Test void f9AndTheCommandOpenTheClassesPageWithTheNineTrees() {
        // Key 298 is F9 (the key names map 290..314 to F1..F25, so 298 - 289 = 9); with no screen
        // open it becomes a press of the mod's mapping.
        var p = join("Ana"); mc.key(298); String s = pump();
        assertInstanceOf(SkillsScreen.class, mc.f_91080_);
        for (String t : new String[]{"Mining", "Lumber", "Farming", "Engineering", "Medic", "Gunsmithing", "Toolsmithing", "Butchery", "Survival"}) assertTrue(s.contains(t + "\n"), t);
        // A new character has no perks, no XP toward the first 100 and is level 1.
        assertTrue(s.contains("0 / 6 perks") && s.contains("0 / 100 XP") && s.contains("Ana  /  CHARACTER LEVEL 1"), s);
        // 256 is Escape, which on the classes page closes the screen outright.
        mc.key(256); assertNull(mc.f_91080_);
        // The gzskills command must open the same screen as the key.
        run(p, "gzskills"); pump(); assertInstanceOf(SkillsScreen.class, mc.f_91080_);
    }

    @Test void browseOverviewTreeDetailPagesZoomPanAndEscape() {
        join("Bo"); mc.key(298); pump();
        assertTrue(at(278, 196).contains("MINING  /  OVERVIEW\n"));
        String tree = at(522, 462);
        assertTrue(tree.contains("TIER 1\n") && tree.contains("TIER 5\n") && tree.contains("3x3 Excavation") && tree.contains("SELECT A SKILL"), tree);
        String detail = at(68, 149);
        assertTrue(detail.contains("Tier 1 / Passive / unlock") && detail.contains("NEXT RANK: +10%") && detail.contains("Requires 1 skill points"), detail);
        // Presses at layout x 500, drags to 450 and releases, panning the tree 50 units left; the
        // release clears the held button, so later mouse moves are not drags.
        mc.click(6 + 500 * S, 6 + 420 * S, 0); mc.drag(6 + 450 * S, 6 + 420 * S); mc.release(6 + 450 * S, 6 + 420 * S, 0); pump();
        // Ore Sense, found at (191, 149) before any pan, now sits at (141, 149).
        assertTrue(at(141, 149).contains("Survey nearby ores."), "the drag moved Ore Sense 50 units left");
        // The wheel over the tree zooms rather than scrolls; a delta of 1 gives 98%.
        mc.scroll(6 + 300 * S, 6 + 300 * S, 1); assertTrue(pump().contains("Wheel: zoom 98% / drag: pan"));
        // Each Escape steps back one level: tree to overview here, then the help page to the
        // classes page, then closed.
        mc.key(256); assertTrue(pump().contains("MINING  /  OVERVIEW\n"));
        // The side entries of the overview open the progress page and the help page.
        assertTrue(at(80, 132).contains("YOUR PROGRESS ACROSS ALL CLASSES"));
        assertTrue(at(80, 170).contains("HOW YOUR SKILLS WORK"));
        mc.key(256); assertTrue(pump().contains("Master your skills."));
        mc.key(256); assertNull(mc.f_91080_);
    }

    @Test void learnResetAndActivateSendTheirRequests() {
        // With 5 points, and Ore Sense unlocked by the admin command so it can be activated later,
        // the clicks open Mining, its tree and the Efficient Digging detail.
        var p = join("Cy"); Skills.profile(p).points = 5; run(p, "gzskills admin unlock Cy mining.ore_sense"); mc.key(298); pump(); at(278, 196); at(522, 462); at(68, 149);
        // The unlock button only opens a confirmation; nothing is spent until it is confirmed.
        assertTrue(at(765, 443).contains("UNLOCK SKILL?"));
        // Confirming spends 1 of the 5 points: rank 1 of 3, 4 points left, and the dialog is gone.
        String learned = at(356, 346);
        assertEquals(1, Skills.rank(p, "mining.efficient_digging"));
        assertTrue(learned.contains("RANK 1 / 3") && learned.contains("4 SKILL POINTS") && learned.contains("CURRENT: +10%") && !learned.contains("UNLOCK SKILL?"), learned);
        assertTrue(at(558, 481).contains("RESET THIS CLASS?"));
        // Confirming the reset without 3 diamonds sends the player a refusal, read as the last
        // entry of p.messages.
        at(356, 346); assertEquals("Reset requires 3 minecraft:diamond", p.messages.get(p.messages.size() - 1));
        // Selects Ore Sense at its unpanned spot and activates it; the screen closes and the
        // survey reports its result in chat.
        at(191, 149); at(765, 413);
        assertNull(mc.f_91080_); assertEquals("Survey: nothing found nearby", p.messages.get(p.messages.size() - 1));
    }

    @Test void levelUpOpensOverTheScreenAndContinueReturnsToIt() {
        var p = join("Di"); mc.key(298); pump(); var skills = mc.f_91080_;
        // Boss XP lifts the character to level 2, and the level-up screen replaces the open skills
        // screen.
        Skills.xp(p, "boss", "b1"); String s = pump();
        assertInstanceOf(LevelUpScreen.class, mc.f_91080_);
        assertTrue(s.contains("You have reached character level 2") && s.contains("+1 Skill Point"), s);
        // Continue restores the very same SkillsScreen instance rather than a new one.
        mc.click(480, 360, 0); assertSame(skills, mc.f_91080_);
    }

    @Test void patientScreenTreatmentProcedureResultAndClose() throws Exception {
        // The medic gets both medical skills by command and, in slot 0, the single stack that
        // shows as Owned: 1.
        var medic = join("Ed"); run(medic, "gzskills admin unlock Ed medical.diagnosis"); run(medic, "gzskills admin unlock Ed medical.quick_treatment");
        medic.m_150109_().f_35974_.set(0, new ItemStack(Items.f_42516_));
        // The patient's first part is HEAD (parts follow EnumPlayerPart order), cut from 4 to 1 so
        // it shows as a critical injury.
        var patient = server.login("Pat", 0); patient.getCapability(CapabilityExtendedHealthSystem.INSTANCE).orElse(null).iterator().next().currentHealth = 1;
        // A sneaking use on another player opens the patient screen on the medic's client.
        medic.setShiftKeyDown(true); medic.interact(patient, InteractionHand.MAIN_HAND); String s = pump();
        assertInstanceOf(PatientScreen.class, mc.f_91080_);
        assertTrue(s.contains("SELECT INJURY / BODY PART") && s.contains("HEAD\nCritical injury") && s.contains("Owned: 1"), s);
        // These are raw gui coordinates: the head, the treatment item, then START HEALING, as the
        // assertion message records.
        mc.click(460.75, 193.8, 0); mc.click(619.4, 208, 0); mc.click(669.75, 402.8, 0);
        assertTrue(pump().contains("HOLD TO STABILIZE"), "START HEALING sent treatment (HEAD, paper)");
        // Moving the patient to x 50 during the procedure must fail it and show the reason.
        patient.m_6034_(50, 64, 0); Thread.sleep(210); s = pump();
        assertTrue(s.contains("TREATMENT FAILED") && s.contains("patient moved"), "the procedure's medical_input reached the session: " + s);
        // Back in place and after the result has shown, this click reopens the injury selection.
        patient.m_6034_(0.5, 64, 0.5); Thread.sleep(760); mc.click(479.75, 339.15, 0);
        assertTrue(pump().contains("SELECT INJURY / BODY PART"), "medical_reopen");
        // The close button ends the session with the patient.
        mc.click(760, 122.55, 0); assertNull(mc.f_91080_);
        // The wait keeps the request past the throttle; the screen stays closed because closing
        // forgot the patient.
        Thread.sleep(760); Network.request("medical_reopen", "", 0, 0); pump(); assertNull(mc.f_91080_, "cancel_medical forgot the patient");
    }

    @Test void hintBreakSpeedAndLogoutReset() {
        var p = join("Fay"); var stone = Blocks.f_50069_.m_49966_();
        // A player with no ranks sees the F9 hint on the HUD, which is drawn only when no screen
        // is open.
        assertTrue(mc.render().drawn.toString().contains("Click F9 to learn skills"));
        // Without ranks the client leaves the break speed at its base of 1.
        var e = new PlayerEvent.BreakSpeed(mc.f_91074_, stone, 1f, Optional.empty()); MinecraftForge.EVENT_BUS.post(e); assertEquals(1f, e.getNewSpeed());
        Skills.profile(p).points = 1; Skills.unlock(p, "mining.efficient_digging"); pump();
        assertFalse(mc.render().drawn.toString().contains("Click F9"), "no hint once the player has a rank");
        // Rank 1 of Efficient Digging adds 10%: 1 × 1.1 = 1.1, checked with a tolerance for float
        // rounding.
        e = new PlayerEvent.BreakSpeed(mc.f_91074_, stone, 1f, Optional.empty()); MinecraftForge.EVENT_BUS.post(e); assertEquals(1.1f, e.getNewSpeed(), 1e-6);
        // Calling the handler directly with the server player shows that the client bonus applies
        // only to the local player.
        e = new PlayerEvent.BreakSpeed(p, stone, 1f, Optional.empty()); SkillsClient.Input.speed(e); assertEquals(1f, e.getNewSpeed(), "the client adds nothing for a server-side player");
        // Logging out must drop the synced nodes, ranks and sync flag, so neither the bonus nor
        // the hint carries over to the next server.
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        assertTrue(SkillsClient.nodes.isEmpty() && SkillsClient.profile.ranks.isEmpty() && !SkillsClient.synced);
        e = new PlayerEvent.BreakSpeed(mc.f_91074_, stone, 1f, Optional.empty()); MinecraftForge.EVENT_BUS.post(e); assertEquals(1f, e.getNewSpeed());
        assertFalse(mc.render().drawn.toString().contains("Click F9"), "no hint before the next server's sync");
    }

    @Test void clientSmokeRunWritesItsScreenshotsAndStops() throws Exception {
        // The property switches on the smoke run; the old result file is removed so the check
        // reads this run's output.
        join("Hal"); System.setProperty("caltevel.skills.clientSmoke", "true"); Files.deleteIfExists(java.nio.file.Path.of("skills-client-smoke.json"));
        // At most 480 frames, stopping early once the run shuts the client down; the property is
        // cleared even on failure so later tests run normally.
        try { for (int i = 0; i < 480 && mc.running(); i++) { mc.tick(); mc.render(); } } finally { System.clearProperty("caltevel.skills.clientSmoke"); }
        // The run must have stopped the client itself and written its success result.
        assertFalse(mc.running()); assertEquals("{\"success\":true}", Files.readString(java.nio.file.Path.of("skills-client-smoke.json")));
        for (String f : new String[]{"medic-patient", "medic-game-0", "medic-game-3", "skills-classes", "skills-overview", "skills-tree", "skills-statistics", "skills-level-up"})
            assertTrue(Files.size(java.nio.file.Path.of("screenshots", f + ".png")) > 1000, f);
    }

    @Test void clicksAreMappedThroughTheScaleDialogsTakeEveryClickAndSearchFilters() {
        // One point is enough to reach the unlock dialog later.
        Skills.profile(join("Gil")).points = 1; mc.key(298); pump();
        // at(165, 150) lands at about gui (179.8, 164), so this unscaled click at (170, 155)
        // misses the card while the scaled one hits it.
        mc.click(170, 155, 0); assertTrue(pump().contains("Master your skills."), "gui (170,155) lies left of the scaled Mining card");
        assertTrue(at(165, 150).contains("MINING  /  OVERVIEW\n"));
        // Opens Mining, its tree, the Efficient Digging detail and the unlock dialog.
        at(522, 462); at(68, 149); at(765, 443);
        // While the dialog is open, a click on the close X and three wheel notches are both taken
        // by the dialog.
        at(870, 25); mc.scroll(6 + 300 * S, 6 + 300 * S, 3); String s = pump();
        assertSame(SkillsScreen.class, mc.f_91080_.getClass()); assertTrue(s.contains("UNLOCK SKILL?") && s.contains("zoom 85%"), "X and the wheel are taken by the dialog");
        // CANCEL closes the dialog without unlocking.
        assertFalse(at(543, 346).contains("UNLOCK SKILL?"), "CANCEL");
        // Two Escapes return to the classes page, whose search field at (80, 203) takes the typed
        // text.
        mc.key(256); mc.key(256); pump(); at(80, 203); mc.type("EXCAVATION"); s = pump();
        assertTrue(s.contains("Mining\n") && !s.contains("Lumber\n") && s.contains("EXCAVATION"), "a node name matches, ignoring case");
        // Ten Backspaces (key 259) erase the 10 letters of EXCAVATION before the next term.
        for (int i = 0; i < 10; i++) mc.key(259); mc.type("saplings"); s = pump();
        assertTrue(s.contains("Lumber\n") && !s.contains("Mining\n"), "a description matches");
        // The first Escape only ends the search; after that, typing no longer filters, so Lumber
        // stays listed.
        mc.key(256); assertNotNull(mc.f_91080_, "Escape first ends the search"); mc.type("x"); assertTrue(pump().contains("Lumber\n"));
    }
}
