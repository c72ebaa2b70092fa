/*
 * Runs a server-side treatment minigame between a medic and a player or animal patient, with JSON
 * screens sent through Network.send. The interact handler or reopen calls open, which records the
 * inspected patient and lists the medic's supplies. start must come after open: it re-checks perk,
 * distance, locks, cooldowns and supply, then creates a Session and sends the first challenge.
 * action takes client input for the current round, advances the TreatmentGame and, after the last
 * stage, heals the player's part or cures the animal. Three static maps hold the shared state, and
 * cancel keeps them consistent; damage to either side ends the session through hurt.
 */
package nl.caltevel.skills;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class Medical {
    /**
     * SecureRandom supplies both the session nonce and each game's seed.
     */
    private static final Random random = new SecureRandom();
    /**
     * Maps medic UUID to the last patient UUID opened, so start and reopen never take a patient id
     * from the client.
     */
    private static final Map<UUID, UUID> inspected = new HashMap<>();
    private static final Map<UUID, Session> sessions = new HashMap<>();
    /**
     * Maps patient UUID to medic UUID, the reverse of sessions, so a patient can have only one
     * active medic.
     */
    private static final Map<UUID, UUID> patientLocks = new HashMap<>();

    public static void clear() {
        inspected.clear();
        sessions.clear();
        patientLocks.clear();
    }

    /**
     * The UUID may belong to a medic or to a patient. Both directions are cleared, so neither a
     * lock nor a session is left without its partner.
     */
    public static void cancel(UUID medic) {
        inspected.remove(medic);
        var session = sessions.remove(medic);
        if (session != null) patientLocks.remove(session.patient);
        var activeMedic = patientLocks.remove(medic);
        if (activeMedic != null) sessions.remove(activeMedic);
    }

    private static final class Session {
        /**
         * round counts completed challenges up to stages, nonce and round must match each client
         * action, last drives the 120 ms input limit, and deadline ends the session.
         */
        UUID patient; Vec3 origin; int part; int round; int stages; String procedure; String supply; TreatmentGame game; long started; long last; int mode; long deadline; long nonce; int target;
    }

    @SubscribeEvent
    public void inspect(PlayerInteractEvent.EntityInteract event) {
        // Handles only main-hand events from a ServerPlayer for which m_6144_() is true and
        // m_5833_() is false.
        if (event.getHand() != InteractionHand.MAIN_HAND || !(event.getEntity() instanceof ServerPlayer player) || !player.m_6144_() || player.m_5833_()) return;
        // Player targets are checked first, then animals, then the vehicle fallback. The event is
        // canceled only when a branch acts, so Livestock's handler still sees uncanceled events.
        if (event.getTarget() instanceof ServerPlayer target && Skills.rank(player, "medical.diagnosis") > 0) {
            event.setCanceled(true); event.setCancellationResult(InteractionResult.SUCCESS); open(player, target);
        } else if (event.getTarget() instanceof Animal animal && Skills.rank(player, "medical.veterinary") > 0) {
            event.setCanceled(true); event.setCancellationResult(InteractionResult.SUCCESS); open(player, animal);
        } else if (Skills.rank(player, "survival.vehicle_diagnostics") > 0) {
            var diagnosis = Integrations.diagnostics(event.getTarget());
            if (diagnosis != null) { event.setCanceled(true); event.setCancellationResult(InteractionResult.SUCCESS); Skills.message(player, diagnosis); }
        }
    }

    private static boolean nearby(ServerPlayer player, LivingEntity patient) {
        // Compares squared distance against the squared limit, so a medicalDistance of 5 allows up
        // to 25.
        return patient != player && player.m_6084_() && patient.m_6084_() && !player.m_5833_()
                && patient.m_9236_() == player.m_9236_()
                && player.m_20280_(patient) <= Math.pow(SkillConfig.current.balance().medicalDistance, 2)
                && player.m_142582_(patient);
    }

    public static void open(ServerPlayer medic, LivingEntity patient) {
        // The 750 ms throttle runs after the distance check, and inspected is updated only when
        // both pass.
        if (!nearby(medic, patient) || !Skills.throttle(medic, "diagnosis", 750L)) return;
        inspected.put(medic.m_20148_(), patient.m_20148_());
        JsonObject root = new JsonObject(); root.addProperty("screen", "patient"); root.addProperty("name", patient.m_7755_().getString());
        root.addProperty("animal", patient instanceof Animal);
        root.addProperty("entity", patient.m_19879_());
        root.addProperty("quick", Skills.rank(medic, "medical.quick_treatment")); root.addProperty("surgery", Skills.rank(medic, "medical.surgery"));
        JsonArray available = new JsonArray();
        // LinkedHashSet keeps the configured order and drops duplicates, so the surgery supply is
        // listed once even if it is also in medicalSupplies.
        LinkedHashSet<String> supplies = new LinkedHashSet<>(SkillConfig.current.balance().medicalSupplies);
        supplies.add(SkillConfig.current.balance().surgerySupply);
        if (patient instanceof Animal) supplies.add("caltevel_farmer:zedvirus_cure");
        for (String id : supplies) {
            var location = ResourceLocation.m_135820_(id);
            // Ids that fail to parse or are not registered are left out of the screen.
            if (location == null || !ForgeRegistries.ITEMS.containsKey(location)) continue;
            JsonObject entry = new JsonObject();
            entry.addProperty("id", id);
            entry.addProperty("name", ForgeRegistries.ITEMS.getValue(location).m_41466_().getString());
            int count = 0;
            // Only the f_35974_ list of the inventory is counted, the same list useSupply
            // searches.
            for (ItemStack stack : medic.m_150109_().f_35974_) {
                if (ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString().equals(id)) count += stack.m_41613_();
            }
            entry.addProperty("count", count);
            entry.addProperty("procedure", id.equals("caltevel_farmer:zedvirus_cure") ? "veterinary" : id.equals(SkillConfig.current.balance().surgerySupply) ? "surgery" : "quick");
            available.add(entry);
        }
        root.add("supplies", available);
        root.addProperty("infected", patient instanceof Animal animal && Integrations.infected(animal));
        if (patient instanceof ServerPlayer target) root.add("parts", SkillConfig.JSON.toJsonTree(Integrations.parts(target)));
        Network.send(medic, root);
    }
    /**
     * Goes back through open, so distance and the throttle are checked again.
     */
    public static void reopen(ServerPlayer medic) { var id = inspected.get(medic.m_20148_()); if (id != null && medic.m_284548_().m_8791_(id) instanceof LivingEntity patient) open(medic, patient); }

    public static void start(ServerPlayer medic, String requested, int partIndex) {
        // The split limit of 2 keeps everything after the first bar: "quick|a:b" gives procedure
        // quick and supply a:b, while "quick" gives an empty supply.
        var parts = requested.split("\\|", 2); String procedure = parts[0]; String requestedSupply = parts.length > 1 ? parts[1] : "";
        if (!Set.of("quick", "surgery", "veterinary").contains(procedure)) return;
        var id = inspected.get(medic.m_20148_()); if (id == null || !(medic.m_284548_().m_8791_(id) instanceof LivingEntity patient) || !nearby(medic, patient)) return;
        String perk = procedure.equals("quick") ? "medical.quick_treatment" : procedure.equals("surgery") ? "medical.surgery" : "medical.veterinary";
        if (Skills.rank(medic, perk) < 1) return;
        long now = System.currentTimeMillis(); var profile = Skills.profile(medic); var config = SkillConfig.current.balance();
        // A lock whose session has passed its deadline, or has no session, is treated as stale and
        // cleared through cancel.
        var occupiedBy = patientLocks.get(id);
        if (occupiedBy != null) {
            var occupied = sessions.get(occupiedBy);
            if (occupied != null && now < occupied.deadline) { Skills.message(medic, "Patient is already being treated"); return; }
            cancel(occupiedBy);
        }
        // Two separate cooldowns apply: the medic's profile entry "medical" and the patient's
        // GZSkillsTreatmentUntil tag.
        if (now < profile.cooldowns.getOrDefault("medical", 0L) || now < patient.getPersistentData().m_128454_("GZSkillsTreatmentUntil")) { Skills.message(medic, "Treatment is on cooldown"); return; }
        if (patient instanceof ServerPlayer target) {
            if (procedure.equals("veterinary")) return;
            var currentParts = Integrations.parts(target);
            // The part index must be in range and the part must be below its maximum.
            if (partIndex < 0 || partIndex >= currentParts.size() || currentParts.get(partIndex).current() >= currentParts.get(partIndex).maximum()) return;
        } else if (!(patient instanceof Animal animal) || !procedure.equals("veterinary") || !Integrations.infected(animal)) return;
        var allowed = procedure.equals("veterinary") ? List.of("caltevel_farmer:zedvirus_cure") : procedure.equals("surgery") ? List.of(config.surgerySupply) : config.medicalSupplies;
        // A named supply narrows the allowed list to itself, and an empty one keeps the whole
        // list.
        if (!requestedSupply.isBlank()) {
            if (!allowed.contains(requestedSupply)) return;
            allowed = List.of(requestedSupply);
        }
        // Quick treatment needs a supply only when medicalSupplyRequired is set. The supply is
        // spent before the session exists, so a later failure does not return it.
        if ((config.medicalSupplyRequired || !procedure.equals("quick")) && !useSupply(medic, allowed)) { Skills.message(medic, "Required medical supply: " + String.join(" / ", allowed)); return; }
        // Clears this medic's earlier session, and also its inspected entry, which action or fail
        // later restores.
        cancel(medic.m_20148_());
        // Stage counts: surgery 5, veterinary 3, quick 2.
        var session = new Session(); session.patient = id; session.origin = patient.m_20182_(); session.part = partIndex; session.procedure = procedure; session.supply = requestedSupply; session.stages = procedure.equals("surgery") ? 5 : procedure.equals("veterinary") ? 3 : 2;
        session.started = now; session.last = now; session.deadline = now + config.medicalSessionSeconds * 1000L; session.nonce = random.nextLong(); sessions.put(medic.m_20148_(), session); patientLocks.put(id, medic.m_20148_());
        // Ranks of 2 in stabilization and 1 in fast_hands with an effect of 0.1 give 1 - 0.2 -
        // 0.06 - 0.1 = 0.64. The result never drops below 0.4.
        double multiplier = Math.max(.4, 1 - Skills.rank(medic, "medical.stabilization") * .10 - Skills.rank(medic, "medical.fast_hands") * .06 - Skills.rank(medic, "medical.field_surgeon") * .15 - Skills.rank(medic, "medical.master_surgeon") * .10 - Math.min(.5, Effects.value(medic, "medical_cooldown", procedure)));
        // A base of 60 s times 0.64 puts the medic's cooldown 38400 ms ahead.
        long base = procedure.equals("surgery") ? config.surgeryCooldownSeconds : config.medicalCooldownSeconds; profile.cooldowns.put("medical", now + (long)(base * multiplier * 1000));
        patient.getPersistentData().m_128356_("GZSkillsTreatmentUntil", now + config.patientCooldownSeconds * 1000L); Skills.dirty(medic); challenge(medic, session);
    }

    private static boolean useSupply(ServerPlayer medic, List<String> ids) {
        // Presence is checked first, so a medic without the item never reaches the preservation
        // roll.
        boolean has = false; for (ItemStack stack : medic.m_150109_().f_35974_) if (!stack.m_41619_() && ids.contains(ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString())) { has = true; break; }
        if (!has) return false;
        double preserve = Math.min(.40, Effects.value(medic, "medical_save", "supply"));
        // A roll below the preservation chance, capped at 0.40, short-circuits and skips
        // Integrations.consume, so the item is kept.
        return medic.m_217043_().m_188500_() < preserve || Integrations.consume(medic, ids, 1);
    }

    private static void challenge(ServerPlayer medic, Session session) {
        // Quick uses mode 0 and then 3, while other procedures cycle round % 4, so surgery rounds
        // 0 to 4 use modes 0, 1, 2, 3, 0.
        session.mode = session.procedure.equals("quick") ? (session.round == 0 ? 0 : 3) : session.round % 4; session.last = System.currentTimeMillis(); session.game = new TreatmentGame(session.mode, random.nextInt(), session.last); sendGame(medic, session);
    }
    private static void sendGame(ServerPlayer medic, Session session) {
        JsonObject root = new JsonObject(); root.addProperty("screen", "procedure"); root.addProperty("nonce", session.nonce); root.addProperty("mode", session.mode); root.addProperty("round", session.round);
        root.addProperty("stages", session.stages); root.addProperty("procedure", session.procedure); root.addProperty("part", session.part); root.addProperty("supply", session.supply);
        // heldMillis is 0 while game.heldAt is negative.
        root.addProperty("elapsed", System.currentTimeMillis() - session.game.opened); root.addProperty("heldMillis", session.game.heldAt < 0 ? 0 : System.currentTimeMillis() - session.game.heldAt);
        root.addProperty("position", session.game.position); root.addProperty("stable", session.game.stable);
        root.addProperty("held", session.game.held); root.addProperty("index", session.game.index); root.add("sequence", SkillConfig.JSON.toJsonTree(session.game.sequence)); Network.send(medic, root);
    }

    public static void action(ServerPlayer medic, long nonce, int round, int button) {
        // Actions with a stale nonce or round are dropped without a message.
        var session = sessions.get(medic.m_20148_()); if (session == null || session.nonce != nonce || round != session.round) return;
        long now = System.currentTimeMillis(); var patient = medic.m_284548_().m_8791_(session.patient);
        // Patient movement is measured from the position recorded at start, compared squared like
        // nearby.
        if (!(patient instanceof LivingEntity living) || !nearby(medic, living) || now > session.deadline || living.m_20182_().m_82557_(session.origin) > Math.pow(SkillConfig.current.balance().patientMovement, 2)) {
            fail(medic, "Treatment cancelled: patient moved, left, or session expired"); return;
        }
        // Inputs within 120 ms of the last accepted one are ignored and do not reset last.
        if (now - session.last < 120) return; session.last = now;
        // A negative result fails the session, 0 means the round continues, and a positive result
        // completes the round.
        int result = session.game.input(button, now); if (result < 0) { fail(medic, "Treatment unsuccessful. No extra damage; supplies and cooldown remain spent."); return; }
        if (result == 0) { sendGame(medic, session); return; }
        session.round++; if (session.round < session.stages) { challenge(medic, session); return; }
        String perk = session.procedure.equals("quick") ? "medical.quick_treatment" : session.procedure.equals("surgery") ? "medical.surgery" : "medical.veterinary";
        // The perk is checked again here, since ranks can change during the session.
        if (Skills.rank(medic, perk) < 1) { fail(medic, "Required skill is no longer unlocked"); return; }
        boolean healed = false;
        if (living instanceof ServerPlayer target) {
            // Selects quickHealing by quick_treatment rank minus one, clamped to 0 to 2, so rank 1
            // uses index 0 and rank 5 uses index 2.
            int rank = Math.max(0, Math.min(2, Skills.rank(medic, "medical.quick_treatment") - 1));
            double heal = session.procedure.equals("surgery") ? SkillConfig.current.balance().surgeryHealing : SkillConfig.current.balance().quickHealing[rank];
            // For a quickHealing value of 0.3 with stabilization 1 and an effect of 0.2, the heal
            // is 0.3 × 1.25 = 0.375. The final value passed on is capped at 0.75.
            heal *= 1 + Skills.rank(medic, "medical.stabilization") * .05 + Skills.rank(medic, "medical.critical_care") * .05 + Math.min(.6, Effects.value(medic, "medical_healing", session.procedure)) + (session.procedure.equals("surgery") ? Skills.rank(medic, "medical.field_surgeon") * .1 + Skills.rank(medic, "medical.master_surgeon") * .15 : 0);
            healed = Integrations.heal(target, session.part, Math.min(.75, heal));
        } else if (living instanceof Animal animal && Integrations.infected(animal)) { Integrations.cureAnimal(animal); healed = true; }
        var patientId = session.patient;
        // The patient id is saved before cancel, and inspected is restored afterwards so the medic
        // can inspect or reopen right away.
        cancel(medic.m_20148_());
        inspected.put(medic.m_20148_(), patientId);
        // XP is awarded only on success, keyed by the patient's UUID.
        if (healed) Skills.xp(medic, "medical", living.m_20148_().toString());
        JsonObject results = new JsonObject(); results.addProperty("screen", "medical_result"); results.addProperty("success", healed);
        results.addProperty("message", healed ? "Treatment applied. Inspect the patient again to check remaining injuries." : "Treatment could not be applied. Inspect the patient again.");
        Network.send(medic, results);
    }

    public static void fail(ServerPlayer medic, String reason) {
        // The patient is read before cancel removes the session, so inspected can be restored as
        // in action.
        var session = sessions.get(medic.m_20148_());
        var patientId = session == null ? null : session.patient;
        cancel(medic.m_20148_());
        if (patientId != null) inspected.put(medic.m_20148_(), patientId);
        JsonObject root = new JsonObject(); root.addProperty("screen", "medical_result"); root.addProperty("success", false); root.addProperty("message", reason); Network.send(medic, root);
    }

    @SubscribeEvent
    public void hurt(LivingHurtEvent event) {
        // Returns for non-positive damage and when m_9236_().f_46443_ is set.
        if (event.getAmount() <= 0 || event.getEntity().m_9236_().f_46443_) return;
        // The hurt entity may be a medic, found in sessions, or a patient, found in patientLocks.
        var hurtId = event.getEntity().m_20148_(); var medicId = sessions.containsKey(hurtId) ? hurtId : patientLocks.get(hurtId);
        // When the medic is not found through m_11259_, the state is cleared without sending a
        // screen.
        if (medicId != null) { var medic = event.getEntity().m_20194_().m_6846_().m_11259_(medicId); if (medic != null) fail(medic, "Treatment interrupted by damage"); else cancel(medicId); }
    }
}
