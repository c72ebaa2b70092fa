/*
 * Forge event handlers that turn player actions into skill experience and rank-scaled bonuses, and
 * that refuse gated placements, breaks and explosion damage. Login, respawn and dimension changes
 * call Skills.profile, send a Network snapshot or cancel pending Medical work; kills, breaks,
 * crafting, fishing and first-time advancements or dimensions call Skills.xp with a category and a
 * key. A placedResources set in the server's SkillsData, written by place and breakBlock, stops a
 * position from paying out twice. Most LOWEST-priority handlers return once the event is already
 * canceled, so they only reward what other listeners let through.
 */
package nl.caltevel.skills;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class Hooks {

    /**
     * Builds the placedResources key from three parts: the level's m_46472_().m_135782_() text, a
     * colon, and the position's m_121878_ value, so the same coordinates in different levels give
     * different keys.
     */
    private static String blockKey(Level level, BlockPos pos) {
        return level.m_46472_().m_135782_() + ":" + pos.m_121878_();
    }

    @SubscribeEvent public void login(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) { Skills.profile(p); Network.snapshot(p, false); }
    }
    @SubscribeEvent public void logout(PlayerEvent.PlayerLoggedOutEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) Skills.logout(p);
    }
    @SubscribeEvent public void respawn(PlayerEvent.PlayerRespawnEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) { Medical.cancel(p.m_20148_()); Network.snapshot(p, false); }
    }

    /**
     * LOWEST priority plus the isCanceled check means a death that another listener stopped gives
     * no reward; only deaths whose m_7639_ source is a ServerPlayer count.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public void death(LivingDeathEvent e) {
        if (e.isCanceled() || !(e.getSource().m_7639_() instanceof ServerPlayer p)) return;
        var victim = e.getEntity();
        if (victim instanceof Monster) {
            // Counts as a boss if any tag contains "boss", the "GZHeadlessStage" key is present,
            // or its maximum health is 300 or more.
            boolean boss = victim.m_19880_().stream().anyMatch(t -> t.contains("boss"))
                    || victim.getPersistentData().m_128441_("GZHeadlessStage")
                    || victim.m_21233_() >= 300;
            // The XP key joins the killer's level id with both victim coordinates shifted right by
            // 4, so kills in the same 16-block cell share a key: 37 gives 2 and -1 gives -1.
            Skills.xp(p, boss ? "boss" : "combat", p.m_284548_().m_46472_().m_135782_() + ":"
                    + (victim.m_20183_().m_123341_() >> 4) + ":" + (victim.m_20183_().m_123343_() >> 4));
        }
        if (victim instanceof Animal a && !a.m_6162_()) {
            int organ = Skills.rank(p, "butchery.organ_harvesting");
            // Skills.throttle gets repeatCooldownSeconds converted to milliseconds, and it is
            // asked before the registry check and the roll.
            if (organ > 0 && Skills.throttle(p, "organ_drop", SkillConfig.current.balance().repeatCooldownSeconds * 1000L)) {
                var id = new ResourceLocation("butchery:heart");
                // Example: organChance 0.05 with ranks 2, 1 and 0 gives 0.15, and an effect of 0.1
                // raises it to 0.25; the total is capped at 1.0.
                double chance = Math.min(1.0, SkillConfig.current.balance().organChance
                    * (organ + Skills.rank(p, "butchery.organ_expert") + Skills.rank(p, "butchery.apex_butcher"))
                    + Effects.value(p, "organ_chance", "animal"));
                // Nothing drops unless an item is registered under butchery:heart.
                if (ForgeRegistries.ITEMS.containsKey(id) && p.m_217043_().m_188500_() < chance)
                    a.m_19983_(new ItemStack(ForgeRegistries.ITEMS.getValue(id)));
            }
            int meat = Skills.rank(p, "butchery.meat_yield") + Skills.rank(p, "butchery.clean_cuts") + Skills.rank(p, "butchery.apex_butcher");
            // Chance is 0.12 per summed rank plus the effect, capped at 0.75: 3 ranks give 0.36,
            // while 7 ranks would give 0.84 and are held at 0.75.
            if (p.m_217043_().m_188500_() < Math.min(0.75, 0.12 * meat + Effects.value(p, "meat_yield", "animal"))) {
                var bonus = switch (ForgeRegistries.ENTITY_TYPES.getKey(a.m_6095_()).m_135815_()) {
                    case "cow" -> Items.f_42579_; case "pig" -> Items.f_42485_; case "chicken" -> Items.f_42581_;
                    // Unlisted types map to air, which the next line treats as no bonus.
                    case "sheep" -> Items.f_42658_; case "rabbit" -> Items.f_42697_; default -> Items.f_41852_;
                };
                if (bonus != Items.f_41852_) a.m_19983_(new ItemStack(bonus, 1));
            }
        }
    }

    /**
     * Cancels the placement when Gates.placement rejects the id. Blocks with tag f_13106_, or
     * whose id contains "ore", are recorded in placedResources and flagged through m_77762_, so a
     * later break at that spot earns nothing.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public void place(BlockEvent.EntityPlaceEvent e) {
        if (e.isCanceled() || !(e.getEntity() instanceof ServerPlayer p)) return;
        String id = ForgeRegistries.BLOCKS.getKey(e.getPlacedBlock().m_60734_()).toString();
        if (!Gates.placement(p, id)) { e.setCanceled(true); return; }
        if (e.getPlacedBlock().m_204336_(BlockTags.f_13106_) || id.contains("ore")) {
            var d = SkillsData.get(p.f_8924_);
            d.placedResources.add(blockKey(p.m_9236_(), e.getPos()));
            d.m_77762_();
        }
    }

    @SubscribeEvent(priority = EventPriority.LOWEST) public void breakBlock(BlockEvent.BreakEvent e) {
        // Skips canceled events and players for whom m_7500_ is true.
        if (e.isCanceled() || !(e.getPlayer() instanceof ServerPlayer p) || p.m_7500_()) return;
        var state = e.getState();
        String id = ForgeRegistries.BLOCKS.getKey(state.m_60734_()).toString();
        var data = SkillsData.get(p.f_8924_);
        String key = blockKey(p.m_9236_(), e.getPos());
        // The gate runs before the placedResources lookup, so a gated block is refused even where
        // a player placed it.
        if (!Gates.resource(p, id)) { e.setCanceled(true); return; }
        // Placed or already rewarded positions stop here, with no XP and no bonus drop.
        if (data.placedResources.contains(key)) return;

        // Crops reward only when m_52307_ holds for the state, and their key is not added to
        // placedResources, so a replanted spot can reward again.
        if (state.m_60734_() instanceof CropBlock crop && crop.m_52307_(state)) {
            Skills.xp(p, "farming", key);
            int cropRank = Skills.rank(p, "farming.harvest_bonus") + Skills.rank(p, "farming.master_grower");
            // Example: ranks 3 and 2 give 0.40 before the effect; the result is capped at 0.60,
            // and a chance of zero skips the roll.
            double cropChance = Math.min(0.60, 0.08 * cropRank + Effects.value(p, "crop_yield", id));
            if (cropChance > 0 && p.m_217043_().m_188500_() < cropChance) Block.m_49840_(p.m_9236_(), e.getPos(), new ItemStack(cropProduce(state.m_60734_())));
            return;
        }
        if (state.m_204336_(BlockTags.f_13106_)) {
            // The log's position is recorded after rewarding, so a log placed there later gives
            // nothing.
            data.placedResources.add(key); data.m_77762_(); Skills.xp(p, "forestry", key);
            if (p.m_217043_().m_188500_() < Math.min(0.75, SkillConfig.current.balance().saplingChance
                    * Skills.rank(p, "lumberjack.seed_keeper") + Effects.value(p, "sapling_chance", id))) {
                // The sapling id comes from text replacement, so minecraft:oak_log becomes
                // minecraft:oak_sapling; a null parse or an unregistered result drops nothing.
                var sapling = ResourceLocation.m_135820_(id.replace("_log", "_sapling").replace("_wood", "_sapling"));
                if (sapling != null && ForgeRegistries.ITEMS.containsKey(sapling)) Block.m_49840_(p.m_9236_(), e.getPos(), new ItemStack(ForgeRegistries.ITEMS.getValue(sapling)));
            }
            // Takes the higher of the two ranks rather than their sum, then applies the same
            // 0.08-per-rank, 0.60-capped rule used for crops.
            int woodRank = Math.max(Skills.rank(p, "lumberjack.resourceful_cutting"), Skills.rank(p, "lumberjack.timber_mastery"));
            double timberChance = Math.min(0.60, 0.08 * woodRank + Effects.value(p, "timber_yield", id));
            if (timberChance > 0 && p.m_217043_().m_188500_() < timberChance) Block.m_49840_(p.m_9236_(), e.getPos(), new ItemStack(state.m_60734_().m_5456_()));
            return;
        }
        // Ore here means an id ending in _ore, or ancient_debris, which is narrower than the
        // contains("ore") test in place.
        if (id.endsWith("_ore") || id.equals("minecraft:ancient_debris")) {
            data.placedResources.add(key); data.m_77762_(); Skills.xp(p, "mining", key);
            // Block XP is scaled by 1 plus the effect and capped at 10,000: 7 XP with a 0.5 effect
            // gives 10.5, truncated to 10.
            e.setExpToDrop((int)Math.min(10_000, e.getExpToDrop() * (1 + Effects.value(p, "block_xp", id))));
            // A bonus needs m_36298_ to hold for the state, level 0 of Enchantments.f_44985_ on
            // the held item, and a roll under the ore_yield effect capped at 0.75; with no effect
            // the chance is zero.
            if (p.m_36298_(state) && p.m_21205_().getEnchantmentLevel(Enchantments.f_44985_) == 0 && p.m_217043_().m_188500_() < Math.min(.75, Effects.value(p, "ore_yield", id))) {
                // Recomputes the drops for the held item and drops one unit of the first non-empty
                // stack, working on a copy so the computed stack keeps its count.
                for (var mined : Block.m_49874_(state, p.m_284548_(), e.getPos(), p.m_9236_().m_7702_(e.getPos()), p, p.m_21205_())) if (!mined.m_41619_()) { var bonus = mined.m_41777_(); bonus.m_41764_(1); Block.m_49840_(p.m_9236_(), e.getPos(), bonus); break; }
            }
        }
    }

    /**
     * Removes restricted resource blocks from the affected list unless the explosion source is a
     * ServerPlayer who passes Gates.resource; any other source, null included, leaves them
     * standing. Does nothing while SkillConfig.current is null or when the level's f_46443_ is
     * true.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST) public void explosion(ExplosionEvent.Detonate e) {
        if (SkillConfig.current == null || e.getLevel().f_46443_) return;
        var source = e.getExplosion().m_252906_();
        e.getAffectedBlocks().removeIf(pos -> {
            String id = ForgeRegistries.BLOCKS.getKey(e.getLevel().m_8055_(pos).m_60734_()).toString();
            return Gates.restrictedResource(id) && (!(source instanceof ServerPlayer p) || !Gates.resource(p, id));
        });
    }

    @SubscribeEvent public void breakSpeed(PlayerEvent.BreakSpeed e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            String id = ForgeRegistries.BLOCKS.getKey(e.getState().m_60734_()).toString();
            // Speed is multiplied by 1 plus the effect capped at 2, so at most tripled: 4.0 with
            // an effect of 0.5 becomes 6.0.
            e.setNewSpeed((float)(e.getNewSpeed() * (1 + Math.min(2, Effects.value(p, "break_speed", id)))));
        }
    }
    @SubscribeEvent public void crafted(PlayerEvent.ItemCraftedEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) Skills.xp(p, "crafting", ForgeRegistries.ITEMS.getKey(e.getCrafting().m_41720_()).toString());
    }
    @SubscribeEvent(priority = EventPriority.LOWEST) public void fished(ItemFishedEvent e) {
        if (!e.isCanceled() && e.getEntity() instanceof ServerPlayer p) Skills.xp(p, "fishing", p.m_146902_().toString());
    }
    @SubscribeEvent public void advancement(AdvancementEvent.AdvancementEarnEvent e) {
        // Ids whose m_135815_ text starts with recipes/ are ignored; XP and the dirty mark follow
        // only when discoveries.add returns true.
        if (e.getEntity() instanceof ServerPlayer p && !e.getAdvancement().m_138327_().m_135815_().startsWith("recipes/")) {
            String id = e.getAdvancement().m_138327_().toString();
            if (Skills.profile(p).discoveries.add(id)) { Skills.xp(p, "discovery", id); Skills.dirty(p); }
        }
    }
    @SubscribeEvent public void dimension(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (e.getEntity() instanceof ServerPlayer p) {
            // The dimension: prefix keeps these ids apart from advancement ids in the same
            // discoveries collection; pending Medical work is cancelled on each change.
            String id = "dimension:" + e.getTo().m_135782_();
            if (Skills.profile(p).discoveries.add(id)) { Skills.xp(p, "discovery", id); Skills.dirty(p); }
            Medical.cancel(p.m_20148_());
        }
    }
    /**
     * HIGHEST priority makes these changes happen before other listeners. The animal bonus applies
     * only when both source accessors return the same player, and it adds at most 50%.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST) public void hurt(LivingHurtEvent e) {
        if (e.getEntity() instanceof Animal a && !a.m_6162_() && e.getSource().m_7639_() instanceof ServerPlayer attacker && e.getSource().m_7640_() == attacker) {
            e.setAmount((float)(e.getAmount() * (1 + Math.min(0.50, Effects.value(attacker, "animal_damage", "animal")))));
        }
        if (!(e.getEntity() instanceof ServerPlayer p) || e.getAmount() <= 0) return;
        int defense = Skills.rank(p, "survival.road_hardened") + Skills.rank(p, "exploration.lightfoot")
                + Skills.rank(p, "exploration.endurance") + Skills.rank(p, "lumberjack.rugged");
        // The general reduction is capped at 0.60 and keyed by the source's m_19385_ text; the
        // fall reduction below then applies to the already reduced amount, so 10 damage with 0.2
        // becomes 8, and defense 3 (0.18) turns it into 6.56.
        double reduction = Math.min(0.60, Effects.value(p, "damage_reduction", e.getSource().m_19385_()));
        if (reduction > 0) e.setAmount((float)(e.getAmount() * (1 - reduction)));
        if ("fall".equals(e.getSource().m_19385_())) {
            // 0.06 per summed defense rank plus the effect, capped at 0.45.
            double fallReduction = Math.min(0.45, defense * 0.06 + Effects.value(p, "fall_reduction", "fall"));
            if (fallReduction > 0) e.setAmount((float)(e.getAmount() * (1 - fallReduction)));
        }
    }
    @SubscribeEvent public void food(LivingEntityUseItemEvent.Finish e) {
        // Needs an item for which m_41614_ holds, at least one nutrition rank, and a throttle pass
        // measured as abilityCooldownSeconds × 1000 ms.
        if (e.getEntity() instanceof ServerPlayer p && e.getItem().m_41614_() && Skills.rank(p, "cooking.nutrition") > 0
            && Skills.throttle(p, "nutrition", SkillConfig.current.balance().abilityCooldownSeconds * 1000L)) {
            int rank = Skills.rank(p, "cooking.nutrition") + Skills.rank(p, "cooking.hearty_meals")
                    + Skills.rank(p, "cooking.field_kitchen") + Skills.rank(p, "cooking.restaurateur");
            // The guard means rank is already at least 1; foodSaturation 0.5 with rank 3 and no
            // effect adds 1.5.
            float bonus = (float)(SkillConfig.current.balance().foodSaturation * Math.max(1, rank) + Effects.value(p, "food_saturation", "food"));
            // Saturation never rises above the food level.
            p.m_36324_().m_38717_(Math.min(p.m_36324_().m_38702_(), p.m_36324_().m_38722_() + bonus));
        }
    }

    /**
     * Gives four specific crop blocks a chosen item and otherwise falls back to the block's own
     * m_5456_ item, which breakBlock drops as the bonus crop.
     */
    private static Item cropProduce(Block block) {
        if (block == Blocks.f_50092_) return Items.f_42405_;
        if (block == Blocks.f_50249_) return Items.f_42619_;
        if (block == Blocks.f_50250_) return Items.f_42620_;
        if (block == Blocks.f_50444_) return Items.f_42732_;
        return block.m_5456_();
    }

    /**
     * Ore variants that share a result (deepslate, nether) map to one bonus item; unknown ids, or
     * no registered tconstruct:raw_cobalt, give Items.f_41852_, the value death treats as no
     * bonus.
     */
    private static Item oreBonus(String id) {
        return switch (id) {
            case "minecraft:coal_ore", "minecraft:deepslate_coal_ore" -> Items.f_42413_;
            case "minecraft:iron_ore", "minecraft:deepslate_iron_ore" -> Items.f_151050_;
            case "minecraft:copper_ore", "minecraft:deepslate_copper_ore" -> Items.f_151051_;
            case "minecraft:gold_ore", "minecraft:deepslate_gold_ore", "minecraft:nether_gold_ore" -> Items.f_151053_;
            case "minecraft:diamond_ore", "minecraft:deepslate_diamond_ore" -> Items.f_42415_;
            case "minecraft:emerald_ore", "minecraft:deepslate_emerald_ore" -> Items.f_42616_;
            case "minecraft:redstone_ore", "minecraft:deepslate_redstone_ore" -> Items.f_42451_;
            case "minecraft:lapis_ore", "minecraft:deepslate_lapis_ore" -> Items.f_42534_;
            case "minecraft:nether_quartz_ore" -> Items.f_42692_;
            case "minecraft:ancient_debris" -> Items.f_42792_;
            case "tconstruct:cobalt_ore" -> ForgeRegistries.ITEMS.containsKey(new ResourceLocation("tconstruct:raw_cobalt")) ? ForgeRegistries.ITEMS.getValue(new ResourceLocation("tconstruct:raw_cobalt")) : Items.f_41852_;
            default -> Items.f_41852_;
        };
    }
}
