/*
 * Runs a player's active skill ability by node id: the node's ability string picks one switch
 * branch, and that branch checks its own requirements and performs the effect. Only a branch that
 * sets used starts the cooldown. Cooldowns and timed states are stored as millisecond expiry times
 * in the profile's cooldowns map, under keys that start with ability:, harvest: or active:. A
 * successful use marks the profile dirty and, unless the player is a FakePlayer, sends a Network
 * snapshot.
 */
package nl.caltevel.skills;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.registries.ForgeRegistries;

public final class Abilities {
    public static void use(ServerPlayer player, String node) {
        SkillConfig.Node n = SkillConfig.current.nodes().get(node);
        // Unknown nodes, nodes with a blank ability and nodes the player has no rank in return
        // without any message.
        if (n == null || n.ability.isBlank() || Skills.rank(player, node) == 0) return;
        long now = System.currentTimeMillis();
        Progression.Profile p = Skills.profile(player);
        // All three survey abilities share the single key ability:survey, so using one blocks the
        // other two; every other ability is keyed by its node id. A missing key reads as 0, which
        // never blocks.
        if (now < p.cooldowns.getOrDefault("ability:" + (n.ability.endsWith("survey") ? "survey" : node), 0L)) {
            Skills.message(player, "Ability is on cooldown");
            return;
        }
        boolean used = false;
        switch (n.ability) {
            case "excavate", "vein_miner", "fell_tree" -> {
                boolean wood = n.ability.equals("fell_tree");
                if (!player.m_21205_().canPerformAction(wood ? ToolActions.AXE_DIG : ToolActions.PICKAXE_DIG)) {
                    Skills.message(player, wood ? "Hold an axe to activate Tree Feller" : "Hold a pickaxe to activate 3x3 Excavation");
                    return;
                }
                // This branch only records an expiry under harvest:<ability> and breaks nothing
                // itself; abilityDuration 10 stores now + 10000 ms.
                p.cooldowns.put("harvest:" + n.ability, now + n.abilityDuration * 1000L);
                Skills.message(player, n.name + " active for " + n.abilityDuration + "s. Break a block normally; tool durability and protection apply.");
                used = true;
            }
            case "potion" -> {
                // Only speed, haste and water_breathing map to an effect; any other target leaves
                // effect null, so used stays false, no cooldown starts and no message is sent.
                var effect = switch (n.abilityTarget) {case "speed" -> MobEffects.f_19596_;
                    case "haste" -> MobEffects.f_19598_; case "water_breathing" -> MobEffects.f_19608_; default -> null;};
                if (effect != null) {
                    // Duration is given in seconds and converted at 20 per second, with at least 1
                    // second: abilityDuration 0 gives 20.
                    player.m_7292_(new MobEffectInstance(effect, Math.max(1, n.abilityDuration) * 20, 0));
                    used = true;
                }
            }
            // Empower only records an expiry under active:<node>; no effect is applied here.
            case "empower" -> { p.cooldowns.put("active:"+node, now + n.abilityDuration * 1000L);
                Skills.message(player, n.name + " active for " + n.abilityDuration + " seconds"); used = true; }
            case "night_vision", "fire_resistance" -> { var effect = n.ability.equals("night_vision") ?
                    MobEffects.f_19611_ : MobEffects.f_19607_;
                player.m_7292_(new MobEffectInstance(effect, Math.max(1, n.abilityDuration) * 20, 0)); used = true; }
            case "ore_survey", "tree_survey", "cache_survey" -> {
                int rank = Math.max(1, Skills.rank(player, node));
                // A positive abilityRadius wins; otherwise the radius grows by 2 per rank above 1
                // and is capped at 12, e.g. surveyRadius 6 gives 10 at rank 3, and 14 at rank 5,
                // which is capped to 12.
                int radius = n.abilityRadius > 0 ? n.abilityRadius : Math.min(12, SkillConfig.current.balance().surveyRadius + Math.max(0, rank - 1) * 2);
                BlockPos origin = player.m_20183_(); ArrayList<String> found = new ArrayList<>();
                // Scans the whole cube of side 2r+1, so r = 12 visits up to 15625 positions; the
                // scan stops early at the fifth match.
                for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-radius, -radius, -radius), origin.m_7918_(radius, radius, radius))) {
                    if (!player.m_284548_().m_46805_(pos)) continue;
                    BlockState state = player.m_9236_().m_8055_(pos);
                    String id = ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString();
                    // Ore survey matches by the _ore id suffix, tree survey by the f_13106_ block
                    // tag, and cache survey by a RandomizableContainerBlockEntity at the position.
                    boolean match = n.ability.equals("ore_survey") ? id.endsWith("_ore")
                            : n.ability.equals("tree_survey") ? state.m_204336_(BlockTags.f_13106_)
                            : player.m_9236_().m_7702_(pos) instanceof RandomizableContainerBlockEntity;
                    // A non-blank abilityTarget narrows matches to that id or its deepslate form,
                    // e.g. minecraft:iron_ore also accepts minecraft:deepslate_iron_ore.
                    if (match && !n.abilityTarget.isBlank()) match = id.equals(n.abilityTarget) || id.equals(n.abilityTarget.replace(":", ":deepslate_"));
                    if (match) { found.add(id + " at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()); if (found.size() >= 5) break; }
                }
                // A survey counts as used even when nothing is found, so it still starts the
                // cooldown.
                Skills.message(player, found.isEmpty() ? "Survey: nothing found nearby" : String.join(" | ", found)); used = true;
            }
            // The break leaves the switch with used still false, so a failed check costs no
            // cooldown.
            case "bark_fibre" -> { ItemStack s = player.m_21205_(); if (!s.m_204117_(ItemTags.f_13182_) || s.m_41613_() < SkillConfig.current.balance().fibreLogCost) { Skills.message(player, "Hold logs to process bark fibre"); break; }
                s.m_41774_(SkillConfig.current.balance().fibreLogCost); ItemStack out = new ItemStack(Items.f_42401_, SkillConfig.current.balance().fibreYield);
                // If m_36356_ returns false, the output goes to m_36176_ instead.
                if (!player.m_36356_(out)) player.m_36176_(out, false); used = true; }
            // Iron cost drops by 1 per rank above 1, then by the repair_discount effect capped at
            // 75%, and never goes below 1: cost 4, rank 2 and discount 0.5 give ceil(3 × 0.5) = 2.
            case "field_repair" -> { int rank = Math.max(1, Skills.rank(player, node)); int iron = Math.max(1, (int) Math.ceil((SkillConfig.current.balance().repairIronCost - (rank - 1)) * (1 - Math.min(.75, Effects.value(player, "repair_discount", "tool")))));
                // Repair scales with rank, gains up to +200% from repair_bonus and is capped at
                // 10000: 100 durability, rank 2 and bonus 0.5 give 300.
                int repair = (int) Math.min(10000, SkillConfig.current.balance().repairDurability * rank * (1 + Math.min(2, Effects.value(player, "repair_bonus", "tool")))); ItemStack stack = player.m_21205_();
                // The two stack checks come first, so Integrations.consume takes iron only once
                // the held item passes both.
                if (!stack.m_41763_() || !stack.m_41768_() || !Integrations.consume(player, List.of("minecraft:iron_ingot"), iron)) { Skills.message(player, "Hold a damaged durability tool and carry repair iron"); break; }
                // Lowers the value read by m_41773_ by the repair amount, floored at 0.
                stack.m_41721_(Math.max(0, stack.m_41773_() - repair)); used = true; }
            // Keeps one marker per key built from the level's m_46472_().m_135782_(): an earlier
            // marker under that key is reported and removed before the new position is stored.
            case "trail_marker" -> { String key = "trail:" + player.m_9236_().m_46472_().m_135782_(); String old = p.discoveries.stream().filter(s -> s.startsWith(key + ":")).findFirst().orElse(null);
                if (old != null) { Skills.message(player, "Previous trail marker: " + old.substring(key.length() + 1)); p.discoveries.remove(old); }
                p.discoveries.add(key + ":" + player.m_20183_().m_123344_()); Skills.message(player, "Trail marker recorded at " + player.m_20183_().m_123344_()); used = true; }
            // When m_5842_ is false, nothing happens and no cooldown starts.
            case "breath_control" -> { int rank = Math.max(1, Skills.rank(player, node)); if (!player.m_5842_()) break;
                // Adds breathAir per rank, capped at m_6062_.
                player.m_20301_(Math.min(player.m_6062_(), player.m_20146_() + SkillConfig.current.balance().breathAir * rank)); used = true; }
        }
        // Uses the node's abilityCooldown when it is positive, else the balance default, in
        // seconds: 30 gives now + 30000 ms.
        if (used) { p.cooldowns.put("ability:" + (n.ability.endsWith("survey") ? "survey" : node),
                now + (n.abilityCooldown > 0 ? n.abilityCooldown : SkillConfig.current.balance().abilityCooldownSeconds) * 1000L);
            Skills.dirty(player); if (!(player instanceof FakePlayer)) Network.snapshot(player, false); }
    }
}
