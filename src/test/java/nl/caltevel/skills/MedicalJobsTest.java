/*
 * Runs the medical jobs end to end. A sneaking medic inspects a patient or an animal, receives a
 * state packet, requests a treatment and answers its rounds; after each step the tests read the
 * newest state packet or chat line. Helpers build medics with admin-unlocked medical nodes and
 * patients whose body parts are all at 1, and clear cooldowns between sessions. Inputs always
 * repeat the round and nonce of the newest state, so they match the live session.
 */
package nl.caltevel.skills;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem;
import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import io.github.foundationgames.automobility.entity.AutomobileEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;

/** Diagnose, treat (one full quick treatment), interruptions, session rules and vehicle diagnostics through the stand-in server. */
class MedicalJobsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own server.
     */
    final MinecraftServer server = Host.server();

    /**
     * Parses the newest state packet; this throws for a player who has received none.
     */
    static JsonObject state(ServerPlayer p) { var l = Host.packets(p); return JsonParser.parseString(l.get(l.size() - 1)).getAsJsonObject(); }
    static void sleep(long ms) { try { Thread.sleep(ms); } catch (InterruptedException e) { throw new IllegalStateException(e); } }
    static ItemStack item(String id, int n) { return new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)), n); }
    /** A sneaking medic at the spawn point with the given nodes (admin unlock) and 8 paper. */
    ServerPlayer medic(String name, String... nodes) {
        // Logging in at level 4 lets the medic run the admin unlock on itself; each node name gets
        // the medical. prefix.
        var m = server.login(name, 4); for (String n : nodes) Host.run(m, "gzskills admin unlock " + name + " medical." + n);
        // paper below reads the same slot, so its count shows how much supply was used.
        m.m_150109_().f_35974_.set(0, new ItemStack(Items.f_42516_, 8)); m.setShiftKeyDown(true); return m;
    }
    /** A player two blocks away whose First Aid parts are all down to 1. */
    ServerPlayer patient(String name) { var p = server.login(name, 0); p.m_6034_(2.5, 64, .5); for (var part : model(p)) part.currentHealth = 1; return p; }
    static AbstractPlayerDamageModel model(ServerPlayer p) { return p.getCapability(CapabilityExtendedHealthSystem.INSTANCE).orElse(null); }
    static int paper(ServerPlayer m) { return m.m_150109_().f_35974_.get(0).m_41613_(); }
    static void input(ServerPlayer m, String key) { var g = state(m); Host.request(m, "medical_input", key, g.get("round").getAsInt(), g.get("nonce").getAsLong()); }
    /**
     * Clears the medic's profile cooldowns and the patient's treatment tag, so the next treatment
     * can start at once.
     */
    static void clearCooldowns(ServerPlayer m, Entity patient) { Skills.profile(m).cooldowns.clear(); patient.getPersistentData().m_128473_("GZSkillsTreatmentUntil"); }

    @Test void diagnoseSendsThePatientsBodyPartsAndSuppliesOrTheAnimalsInfection() {
        var m = medic("Diagnostician", "diagnosis", "veterinary"); var p = patient("Injured"); int sent = m.packets.size();
        // Each of these looks breaks one rule: the medic is not sneaking, uses the off hand, the
        // patient has moved to x 4.6, or a block stands between the two.
        m.setShiftKeyDown(false); m.interact(p, InteractionHand.MAIN_HAND); m.setShiftKeyDown(true); m.interact(p, InteractionHand.OFF_HAND);
        p.m_6034_(4.6, 64, .5); m.interact(p, InteractionHand.MAIN_HAND); p.m_6034_(2.5, 64, .5);
        m.m_284548_().m_7731_(new BlockPos(1, 65, 0), Blocks.f_50069_.m_49966_(), 3); m.interact(p, InteractionHand.MAIN_HAND);
        assertEquals(sent, m.packets.size(), "not sneaking, the off hand, out of reach or out of sight: nothing opens");
        m.m_284548_().m_7731_(new BlockPos(1, 65, 0), Blocks.AIR.m_49966_(), 3);
        // Once the block is removed, the same look succeeds and opens the patient screen.
        assertEquals(InteractionResult.SUCCESS, m.interact(p, InteractionHand.MAIN_HAND)); var s = state(m);
        assertEquals("patient", s.get("screen").getAsString()); assertEquals("Injured", s.get("name").getAsString()); assertFalse(s.get("animal").getAsBoolean());
        // The parts array has 8 entries; index 2 is LEFT ARM at 1 of 4.
        assertEquals("{\"name\":\"LEFT ARM\",\"current\":1.0,\"maximum\":4}", s.getAsJsonArray("parts").get(2).toString()); assertEquals(8, s.getAsJsonArray("parts").size());
        // The supplies list the quick supplies first, with the medic's counts, then the surgery
        // supply, each tagged with its procedure.
        assertEquals("[{\"id\":\"minecraft:paper\",\"name\":\"Paper\",\"count\":8,\"procedure\":\"quick\"},{\"id\":\"minecraft:white_wool\",\"name\":\"White Wool\",\"count\":0,\"procedure\":\"quick\"},{\"id\":\"minecraft:red_shulker_box\",\"name\":\"Red Shulker Box\",\"count\":0,\"procedure\":\"surgery\"}]", s.getAsJsonArray("supplies").toString());
        var cow = (Animal) EntityType.COW.create(m.m_284548_()); cow.m_6034_(.5, 64, 2.5); m.m_284548_().addFreshEntity(cow); cow.getPersistentData().m_128379_("GZTaintedAnimal", true);
        // The tainted tag makes the cow report as infected; the pause comes before this second
        // look, as it does before each re-inspection in these tests.
        sleep(760); m.interact(cow, InteractionHand.MAIN_HAND); s = state(m);
        // Animals get a fourth supply entry, for the veterinary procedure.
        assertTrue(s.get("animal").getAsBoolean() && s.get("infected").getAsBoolean()); assertEquals("veterinary", s.getAsJsonArray("supplies").get(3).getAsJsonObject().get("procedure").getAsString());
    }

    @Test void quickTreatmentPlaysItsRoundsAndHealsThePartThroughFirstAid() {
        var m = medic("Healer", "diagnosis", "quick_treatment"); var p = patient("Wounded");
        // The value names the procedure and the supply separated by |, and the number selects the
        // part, 0 here.
        m.interact(p, InteractionHand.MAIN_HAND); Host.request(m, "treatment", "quick|minecraft:paper", 0, 0);
        assertEquals(7, paper(m), "the supply is taken at the start");
        // Answers each round until the screen leaves procedure. In mode 0 the reply depends on
        // whether position is above .55, below .45 or in between; in any other mode it depends on
        // held, with a 2 s wait first when held is true.
        for (JsonObject g; (g = state(m)).get("screen").getAsString().equals("procedure"); ) {
            double at = g.get("position").getAsDouble(); boolean hold = g.get("mode").getAsInt() == 0;
            if (!hold && g.get("held").getAsBoolean()) sleep(2000);
            input(m, hold ? at > .55 ? "11" : at < .45 ? "10" : "13" : g.get("held").getAsBoolean() ? "11" : "10");
        }
        assertTrue(state(m).get("success").getAsBoolean(), state(m).toString());
        // The head went from 1 to 3, half of its maximum 4, and First Aid was resynced exactly
        // once.
        assertEquals(3f, model(p).iterator().next().currentHealth, "rank 3 heals half of the head's 4"); assertEquals(1, model(p).resyncs);
        // 15 matches the default medical entry in sourceXp.
        assertEquals(15, Skills.profile(m).xp);
        Host.request(m, "medical_reopen", "", 0, 0); assertEquals("3.0", state(m).getAsJsonArray("parts").get(0).getAsJsonObject().get("current").getAsString(), "the patient opens again");
    }

    @Test void treatmentRefusesUntilEveryCheckPassesAndTakesEachProceduresSupply() {
        var m = medic("Checker", "diagnosis"); var p = patient("Hurt"); m.interact(p, InteractionHand.MAIN_HAND); int sent = m.packets.size();
        // Without quick_treatment, the request sends nothing at all.
        Host.request(m, "treatment", "quick|", 0, 0); assertEquals(sent, m.packets.size(), "no perk");
        Host.run(m, "gzskills admin unlock Checker medical.quick_treatment"); Host.run(m, "gzskills admin unlock Checker medical.surgery"); sent = m.packets.size();
        // Part 0 is set to its maximum of 4, so it has nothing to heal; part 8 lies past the last
        // of the 8 parts.
        model(p).iterator().next().currentHealth = 4; Host.request(m, "treatment", "quick|", 0, 0); Host.request(m, "treatment", "quick|", 8, 0);
        // Two more refusals: the surgery supply offered for a quick treatment, and the veterinary
        // procedure used on a player.
        Host.request(m, "treatment", "quick|minecraft:red_shulker_box", 1, 0); Host.request(m, "treatment", "veterinary|", 1, 0);
        assertEquals(sent, m.packets.size(), "a healthy or unknown part, a supply of another procedure, veterinary on a player");
        Host.request(m, "treatment", "surgery|", 1, 0); assertEquals("Required medical supply: minecraft:red_shulker_box", Host.last(m));
        m.m_150109_().f_35974_.set(1, item("minecraft:red_shulker_box", 1)); Host.request(m, "treatment", "surgery|", 1, 0);
        assertEquals(5, state(m).get("stages").getAsInt()); assertTrue(m.m_150109_().f_35974_.get(1).m_41619_());
        var other = medic("Second", "diagnosis", "quick_treatment"); other.interact(p, InteractionHand.MAIN_HAND);
        // A patient who is already in a session refuses a second medic.
        Host.request(other, "treatment", "quick|", 1, 0); assertEquals("Patient is already being treated", Host.last(other));
        // Cancelling still leaves the patient's own cooldown in place, and it blocks the second
        // medic.
        Host.request(m, "cancel_medical", "", 0, 0); Host.request(other, "treatment", "quick|", 1, 0); assertEquals("Treatment is on cooldown", Host.last(other), "the patient's cooldown");
        sleep(760); m.interact(p, InteractionHand.MAIN_HAND); p.getPersistentData().m_128473_("GZSkillsTreatmentUntil");
        // With the patient's tag removed, only the first medic's own cooldown remains to refuse.
        Host.request(m, "treatment", "quick|", 1, 0); assertEquals("Treatment is on cooldown", Host.last(m), "the medic's cooldown");
        var vet = medic("Vet", "diagnosis", "veterinary", "stabilization"); var cow = (Animal) EntityType.COW.create(vet.m_284548_()); cow.m_6034_(.5, 64, 2.5); vet.m_284548_().addFreshEntity(cow);
        vet.m_150109_().f_35974_.set(1, item("caltevel_farmer:zedvirus_cure", 2)); vet.interact(cow, InteractionHand.MAIN_HAND); sent = vet.packets.size();
        Host.request(vet, "treatment", "veterinary|", 0, 0); assertEquals(sent, vet.packets.size(), "a healthy animal");
        // Fixing the medic's random seed makes the supply roll repeatable; under seed 0, one of
        // the two cures is taken and the treatment has 3 stages.
        cow.getPersistentData().m_128379_("GZTaintedAnimal", true); vet.m_217043_().setSeed(0); Host.request(vet, "treatment", "veterinary|", 0, 0);
        assertEquals(3, state(vet).get("stages").getAsInt()); assertEquals(1, vet.m_150109_().f_35974_.get(1).m_41613_());
        // Both cooldowns are cleared, so the second attempt depends only on the roll.
        Host.request(vet, "cancel_medical", "", 0, 0); sleep(760); vet.interact(cow, InteractionHand.MAIN_HAND); clearCooldowns(vet, cow);
        vet.m_217043_().setSeed(4985); Host.request(vet, "treatment", "veterinary|", 0, 0); assertEquals("procedure", state(vet).get("screen").getAsString()); assertEquals(1, vet.m_150109_().f_35974_.get(1).m_41613_(), "medical_save keeps the supply on a roll under its chance");
    }

    @Test void failureDamageMovementExpiryRespawnDimensionAndCancelEndTheSession() {
        // 64 paper is enough for the eight sessions below.
        var m = medic("Interrupted", "diagnosis", "quick_treatment"); m.m_150109_().f_35974_.set(0, new ItemStack(Items.f_42516_, 64)); var p = patient("Patient");
        m.interact(p, InteractionHand.MAIN_HAND); // a failure keeps the patient inspected, so the next treatment needs no new look
        // These are the messages for rounds 0 to 4; rounds 5 to 7 end without one.
        String[] ended = {"Treatment unsuccessful. No extra damage; supplies and cooldown remain spent.", "Treatment interrupted by damage", "Treatment interrupted by damage",
            "Treatment cancelled: patient moved, left, or session expired", "Treatment cancelled: patient moved, left, or session expired"};
        for (int i = 0; i < 8; i++) {
            // The patient goes back to its spot each round because round 3 moves it; rounds 6 and
            // 7 inspect again first, after the respawn in round 5.
            clearCooldowns(m, p); p.m_6034_(2.5, 64, .5); if (i > 5) { sleep(760); m.interact(p, InteractionHand.MAIN_HAND); }
            // Only round 4 opens a session with 0 seconds, so it has expired by the time the input
            // arrives; the setting is restored right after the request.
            if (i == 4) SkillConfig.current.balance().medicalSessionSeconds = 0;
            Host.request(m, "treatment", "quick|", 0, 0); SkillConfig.current.balance().medicalSessionSeconds = 60; var g = state(m); assertEquals("procedure", g.get("screen").getAsString()); sleep(15);
            // Round 0 sends key 4, which ends the procedure as a failure; rounds 1 and 2 hurt the
            // medic and the patient.
            switch (i) {
                case 0 -> input(m, "4");
                case 1 -> m.hurt(new DamageSource("generic", null, null), 1);
                case 2 -> p.hurt(new DamageSource("generic", null, null), 1);
                case 3 -> { p.m_6034_(2.5, 64, 2.5); input(m, "13"); }
                case 4 -> input(m, "13");
                case 5 -> m.respawn();
                case 6 -> { m.changeDimension(server.m_129880_(Level.f_46429_)); m.changeDimension(server.m_129783_()); }
                default -> Host.request(m, "cancel_medical", "", 0, 0);
            }
            // Rounds 0 to 4 must end with their message and success false. Rounds 5 to 7 are
            // checked instead by an input with the old nonce, which must send nothing because the
            // session is gone.
            if (i < 5) { assertEquals(ended[i], state(m).get("message").getAsString(), "case " + i); assertFalse(state(m).get("success").getAsBoolean()); }
            else { int sent = m.packets.size(); Host.request(m, "medical_input", "13", 0, g.get("nonce").getAsLong()); assertEquals(sent, m.packets.size(), "case " + i); }
        }
    }

    @Test void inputsNeedTheSessionsNonceAndRoundAndComeAtMost120msApartAndLocksExpire() {
        var m = medic("Careful", "diagnosis", "quick_treatment"); var p = patient("Still"); m.interact(p, InteractionHand.MAIN_HAND);
        // The 1-second session lets a later pause outlast it; the setting is restored so the
        // second medic gets 60 seconds.
        SkillConfig.current.balance().medicalSessionSeconds = 1; Host.request(m, "treatment", "quick|", 0, 0); SkillConfig.current.balance().medicalSessionSeconds = 60;
        var g = state(m); long nonce = g.get("nonce").getAsLong(); int sent = m.packets.size();
        // Calling Medical.action directly skips the 110 ms pause in Host.request, so this input
        // follows the treatment request at once.
        Medical.action(m, nonce, 0, 4); assertEquals(sent, m.packets.size(), "an input within 120 ms of the last is ignored");
        Host.request(m, "medical_input", "4", 0, nonce + 1); Host.request(m, "medical_input", "4", 1, nonce); assertEquals(sent, m.packets.size(), "a wrong nonce or round is dropped");
        // The right nonce with round 0 produces exactly one packet, and the procedure continues.
        Host.request(m, "medical_input", "13", 0, nonce); assertEquals(sent + 1, m.packets.size()); assertEquals("procedure", state(m).get("screen").getAsString());
        // The 1000 ms pause outlasts the 1-second session, and removing the tag lifts the
        // patient's cooldown.
        var other = medic("Relief", "diagnosis", "quick_treatment"); other.interact(p, InteractionHand.MAIN_HAND); sleep(1000); p.getPersistentData().m_128473_("GZSkillsTreatmentUntil");
        Host.request(other, "treatment", "quick|", 0, 0); assertEquals("procedure", state(other).get("screen").getAsString(), "an expired session's lock is cleared");
        sent = m.packets.size(); Host.request(m, "medical_input", "13", 0, nonce); assertEquals(sent, m.packets.size(), "the stale medic's session is gone");
        // Logging the patient out must also end the second medic's session.
        server.logout(p); sent = other.packets.size(); input(other, "13"); assertEquals(sent, other.packets.size(), "the patient leaving ends the medic's session");
    }

    @Test void vehicleDiagnosticsPutsTheCarsConditionInChat() {
        // This medic has no nodes; engine health .3 and wheel health 0 produce the reported 30%
        // and 0%, and the frame stays at 100%.
        var m = medic("Driver"); var car = new AutomobileEntity(m.m_284548_()); car.m_6034_(1.5, 64, .5); car.engineHealth = .3f; car.wheelHealth = 0; m.m_284548_().addFreshEntity(car);
        assertEquals(InteractionResult.PASS, m.interact(car, InteractionHand.MAIN_HAND)); assertTrue(m.messages.isEmpty(), "not without the perk");
        Host.run(m, "gzskills admin unlock Driver survival.vehicle_diagnostics");
        assertEquals(InteractionResult.SUCCESS, m.interact(car, InteractionHand.MAIN_HAND));
        assertEquals("Vehicle condition: engine 30% (damaged), wheels 0% (broken), frame 100%", Host.last(m));
    }
}
