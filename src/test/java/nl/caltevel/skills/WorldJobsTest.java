/*
 * Drives the mod's world-side behaviour through Host's server and players: passive yield, damage
 * and food bonuses, livestock bonuses, gates on menus, recipes, mining and placement, active
 * abilities run by the gzskills ability command, the harvest queue, activity XP, and a full server
 * run in a child process. Helpers build players whose node ranks are written straight into their
 * profile, break blocks, and gather then discard every item entity, so each check counts only the
 * drops of its own action. Random rolls are seeded so the bounded counts repeat from run to run.
 */
package nl.caltevel.skills;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Passive bonuses, livestock, gates, active abilities with the harvest queue, activity XP and the server smoke run, in the stand-in world. */
class WorldJobsTest {
    /**
     * JUnit makes a new instance for every test method, so each test gets the server Host.server()
     * returns at that point.
     */
    final MinecraftServer server = Host.server();

    /**
     * The registry's default state for the block id.
     */
    static BlockState block(String id) { return ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id)).m_49966_(); }
    /**
     * A stack of n of the item named by id.
     */
    static ItemStack stack(String id, int n) { return new ItemStack(Item.of(id), n); }
    /** A player with these node ranks, holding the item, seeded so every roll repeats. */
    ServerPlayer player(String name, String held, Object... ranks) {
        // Seed 7 fixes the player's random source, so bonus rolls and the counts checked against
        // them repeat; a null held item gives an empty stack.
        var p = server.login(name, 0); p.m_217043_().setSeed(7); p.m_21008_(InteractionHand.MAIN_HAND, held == null ? ItemStack.f_41583_ : stack(held, 1));
        // Ranks are written straight into the profile without costs or prerequisites, as name and
        // rank pairs; an odd count or wrong types throws.
        for (int i = 0; i < ranks.length; i += 2) Skills.profile(p).ranks.put((String) ranks[i], (Integer) ranks[i + 1]); return p;
    }
    /** Sets a block and breaks it through the player's game mode. */
    static boolean dig(ServerPlayer p, BlockPos pos, BlockState s) { p.m_9236_().m_7731_(pos, s, 3); return p.f_8941_.m_9280_(pos); }
    /** Item entities in the player's level, summed by item and removed. */
    static Map<String, Integer> drops(ServerPlayer p) {
        // A TreeMap orders the keys, but the tests compare with Map.equals, so only names and
        // counts matter.
        var m = new TreeMap<String, Integer>();
        // Every item entity in the level is counted, not only those from this player, and
        // discarded, so the next call sees only new drops.
        for (var e : p.m_9236_().entities()) if (e instanceof ItemEntity i) { m.merge(i.getItem().m_41720_().toString(), i.getItem().m_41613_(), Integer::sum); e.discard(); }
        return m;
    }

    @Test void passiveBonusesFromBlocks() {
        var p = player("Gatherer", "minecraft:iron_pickaxe", "farming.harvest_bonus", 3, "farming.master_grower", 3, "lumberjack.seed_keeper", 3, "lumberjack.timber_mastery", 3,
            "mining.prospector", 2, "mining.deep_miner", 2, "mining.efficient_digging", 3, "toolsmithing.sharpening", 2);
        // Ten crops are broken at age 7, the oldest age this block is given, while the player
        // holds the harvest ranks.
        for (int i = 0; i < 10; i++) dig(p, new BlockPos(i, 64, 3), Blocks.f_50092_.withAge(7));
        // Seeds stay at exactly one per crop, while the produce is more than the 10 base drops but
        // under double.
        var crops = drops(p); assertEquals(10, crops.get("wheat_seeds")); assertTrue(crops.get("wheat") > 10 && crops.get("wheat") < 20, "extra produce: " + crops);
        for (int i = 0; i < 10; i++) dig(p, new BlockPos(i, 64, 4), block("minecraft:oak_log"));
        // Logs exceed one per block, and saplings appear only from the nodes' bonus.
        var logs = drops(p); assertTrue(logs.get("oak_log") > 10 && logs.get("oak_sapling") > 0, "extra log and sapling: " + logs);
        // XP is recorded before player-placed blocks are broken, to show those give nothing.
        long xp = Skills.profile(p).xp; p.place(new BlockPos(0, 64, 5), block("minecraft:oak_log")); p.place(new BlockPos(1, 64, 5), block("minecraft:diamond_ore"));
        // Each pass breaks the log and ore the player placed and places them again, so every
        // broken block was placed by the player.
        for (int i = 0; i < 10; i++) { p.f_8941_.m_9280_(new BlockPos(0, 64, 5)); p.f_8941_.m_9280_(new BlockPos(1, 64, 5)); p.place(new BlockPos(0, 64, 5), block("minecraft:oak_log")); p.place(new BlockPos(1, 64, 5), block("minecraft:diamond_ore")); }
        // Only base drops and no XP: player-placed blocks are tracked and get no bonus.
        assertEquals(Map.of("oak_log", 10, "diamond", 10), drops(p), "placed logs and ores give no bonus"); assertEquals(xp, Skills.profile(p).xp);
        for (int i = 0; i < 20; i++) dig(p, new BlockPos(i, 64, 6), block("minecraft:diamond_ore"));
        // 20 natural ores give more than 20 diamonds with these mining ranks.
        assertTrue(drops(p).get("diamond") > 20, "extra ore");
        // The held pickaxe is enchanted, and the next check shows ores then drop as blocks with no
        // bonus.
        p.m_21205_().enchant(Enchantments.f_44985_, 1);
        for (int i = 0; i < 20; i++) dig(p, new BlockPos(i, 64, 7), block("minecraft:diamond_ore"));
        assertEquals(Map.of("diamond_ore", 20), drops(p), "no extra ore with silk touch");
        // A fresh pickaxe, zeroed experience and seed 3 give a surface baseline for ore XP.
        p.m_21008_(InteractionHand.MAIN_HAND, stack("minecraft:iron_pickaxe", 1)); p.experience = 0; p.m_217043_().setSeed(3); dig(p, new BlockPos(0, 64, 8), block("minecraft:diamond_ore")); int surface = p.experience;
        // Moves the player to y 10 with stone above at y 20, which makes the next dig count as
        // underground.
        p.m_6034_(0.5, 10, 0.5); p.m_9236_().m_7731_(new BlockPos(0, 20, 0), block("minecraft:stone"), 3);
        // The same seed gives the same base XP, so underground XP must equal the surface value
        // times 1.5, truncated to an int.
        p.experience = 0; p.m_217043_().setSeed(3); dig(p, new BlockPos(0, 10, 8), block("minecraft:diamond_ore")); assertEquals((int) (surface * 1.5), p.experience, "ore XP underground");
        // With these ranks the break speed on stone comes out at 1.4, checked to within 1e-6.
        assertEquals(1.4f, p.breakSpeed(block("minecraft:stone")), 1e-6);
    }

    @Test void passiveBonusesOnBodies() {
        var p = player("Butcher", "minecraft:bread", "butchery.clean_cuts", 2, "butchery.meat_yield", 3, "butchery.apex_butcher", 1, "butchery.organ_harvesting", 1, "cooking.nutrition", 1,
            "survival.road_hardened", 1, "exploration.lightfoot", 2, "exploration.endurance", 2, "lumberjack.rugged", 2);
        // Rain makes 10 fall damage 9, and the fall reduction, capped at 45 %, leaves 55 % of
        // that: 4.95 taken, 15.05 health.
        p.m_9236_().setRaining(true); p.hurt(new DamageSource("fall", null, null), 10); assertEquals(20 - 10 * .9f * .55f, p.m_21223_(), 1e-4, "rain damage reduction, then fall reduction capped at 45 %");
        // 10 mob damage is cut to 9, so health drops from 15.05 to 6.05.
        p.hurt(new DamageSource("mob", null, null), 10); assertEquals(20 - 4.95f - 9, p.m_21223_(), 1e-4);
        // Saturation is zeroed first, so the result is the 4.8 the assertion counts for the food
        // plus 2 added by the Nutrition rank.
        p.m_36324_().m_38717_(0); p.eat(p.m_21205_()); assertEquals(4.8f + 2, p.m_36324_().m_38722_(), 1e-4, "Nutrition adds foodSaturation + its effect");
        // organChance is set to 1 so every kill rolls an organ; it is shared live config, so the
        // finally block restores it.
        Item.of("butchery:heart"); var b = SkillConfig.current.balance(); double organ = b.organChance; b.organChance = 1;
        try {
            int beef = 0;
            for (int i = 0; i < 10; i++) {
                var cow = EntityType.COW.create(p.m_9236_()); p.m_9236_().addFreshEntity(cow);
                // A 5 damage hit raised by 20 % is 6, leaving 4 health; the second hit kills the
                // cow.
                p.attack(cow, 5); assertEquals(4, cow.m_21223_(), 1e-4, "+20 % damage against adult animals"); p.attack(cow, 5);
                // Only the first kill drops a heart even at chance 1, because the repeat cooldown
                // blocks the same evidence; later kills expect null.
                var d = drops(p); beef += d.get("beef"); assertEquals(i == 0 ? 1 : null, d.get("heart"), "one heart per repeat cooldown");
            }
            // Ten cows give more than 10 beef but under 20.
            assertTrue(beef > 10 && beef < 20, "extra meat: " + beef);
        } finally { b.organChance = organ; }
    }

    @Test void livestockBonuses() {
        var p = player("Herder", "minecraft:shears", "farming.shepherd", 3, "farming.animal_care", 3, "farming.breeder", 3, "butchery.skinning", 2, "farming.angler", 2);
        var plain = player("Novice", "minecraft:shears"); var level = p.m_9236_();
        // The unranked player's shear drops the single base wool; drops(p) counts every item in
        // the level whoever caused it.
        var sheep = EntityType.SHEEP.create(level); level.addFreshEntity(sheep); plain.interact(sheep, InteractionHand.MAIN_HAND); assertEquals(Map.of("white_wool", 1), drops(p), "no bonus: vanilla shearing");
        // With the ranks, vanilla's wool is cancelled and 6 are dropped instead.
        sheep = EntityType.SHEEP.create(level); level.addFreshEntity(sheep); p.interact(sheep, InteractionHand.MAIN_HAND); assertEquals(Map.of("white_wool", 6), drops(p), "3 + 3 wool, vanilla's one cancelled");
        // The cow is set to 3 health and the player sneaks with 5 wheat, so feeding takes the
        // healing path.
        var cow = EntityType.COW.create(level); level.addFreshEntity(cow); cow.m_21153_(3); p.setShiftKeyDown(true); p.m_21008_(InteractionHand.MAIN_HAND, stack("minecraft:wheat", 5));
        // The first sneaking feed heals 6, from 3 to 9.
        p.interact(cow, InteractionHand.MAIN_HAND); assertEquals(9, cow.m_21223_(), 1e-4); cow.m_21153_(3);
        // The second feed inside 10 s does not heal, and both feeds used wheat (5 to 3), the
        // second by vanilla breeding.
        p.interact(cow, InteractionHand.MAIN_HAND); assertEquals(3, cow.m_21223_(), 1e-4, "10 s per animal"); assertEquals(3, p.m_21205_().m_41613_(), "the second feed went to vanilla breeding");
        // A normal feed of a second cow starts breeding and yields a calf.
        p.setShiftKeyDown(false); var mate = EntityType.COW.create(level); level.addFreshEntity(mate); p.interact(mate, InteractionHand.MAIN_HAND);
        var calf = level.entities().stream().filter(e -> e instanceof net.minecraft.world.entity.animal.Cow c && c.m_6162_()).findFirst().orElseThrow();
        // The calf's 13 health is 30 % over the 10 the assertion takes as base.
        assertEquals(13, ((net.minecraft.world.entity.animal.Cow) calf).m_21223_(), 1e-4, "newborn +30 % health");
        // Clears the item entities the shearing and breeding left.
        drops(p); int leather = 0;
        for (int i = 0; i < 20; i++) { var c = EntityType.COW.create(level); level.addFreshEntity(c); p.attack(c, 20); leather += drops(p).get("leather"); }
        // 20 kills give more than 20 leather but under 40.
        assertTrue(leather > 20 && leather < 40, "hide: " + leather);
        // Each catch is one cod; bonus fish go into the inventory, so that is where they are
        // counted.
        for (int i = 0; i < 20; i++) p.fish(List.of(stack("minecraft:cod", 1)));
        int cod = p.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(Item.of("minecraft:cod"))).mapToInt(ItemStack::m_41613_).sum();
        // Twenty catches must give more than 20 cod but under 40.
        assertTrue(cod > 20 && cod < 40, "extra fish: " + cod);
    }

    /** What MenuMixin does around a click: a refused transaction cancels it and resyncs the open menu. */
    static void click(AbstractContainerMenu menu, int slot, ClickType type, ServerPlayer p) { p.f_36096_ = menu; if (Gates.transaction(menu, slot, type, p)) menu.clicked(slot, 0, type, p); else p.f_36096_.m_182423_(); }

    @Test void gatesOnMenusRecipesExtractionAndPlacement() throws Exception {
        var p = player("Apprentice", "minecraft:iron_pickaxe"); var level = p.m_9236_(); var ranks = Skills.profile(p).ranks;
        // Slot 0 holds an anvil, which the Workshop gate locks, and slot 1 holds a stick.
        var table = new CraftingMenu(); table.m_38853_(0).item = stack("minecraft:anvil", 1); table.m_38853_(1).item = stack("minecraft:stick", 1);
        // Taking the anvil without the Workshop rank is refused: one resync, and the anvil stays
        // in slot 0.
        click(table, 0, ClickType.PICKUP, p); assertEquals(List.of(1, "anvil"), List.of(table.resyncs, table.m_38853_(0).item.toString().split(" ")[1]));
        assertEquals("LOCKED — requires Workshop. Open F9 Skills", Host.last(p));
        // Clicking the stick adds no resync; a PICKUP_ALL outside the slots at -999 is refused
        // because the locked result is present, so the count reaches 2.
        click(table, 1, ClickType.PICKUP, p); click(table, -999, ClickType.PICKUP_ALL, p); assertEquals(2, table.resyncs, "PICKUP_ALL is refused by a locked result");
        // A quick move out of the smithing result slot is refused and resyncs too.
        var smithing = new SmithingMenu(); smithing.m_38853_(3).item = stack("minecraft:diamond_pickaxe", 1); click(smithing, 3, ClickType.QUICK_MOVE, p); assertEquals(1, smithing.resyncs);
        // With the Workshop rank the same pickup goes through and the anvil is carried.
        ranks.put("engineering.workshop", 1); click(table, 0, ClickType.PICKUP, p); assertEquals("1 anvil", table.carried.toString());
        // The pistol recipe needs the pistols node, while a recipe id that no gate lists is always
        // allowed.
        assertFalse(Gates.recipe(p, "tacz:glock_17")); ranks.put("gunsmithing.pistols", 1); assertTrue(Gates.recipe(p, "tacz:glock_17") && Gates.recipe(p, "tacz:unlisted"));
        // Clearing messages first lets the next line expect exactly one lock message.
        var ore = new BlockPos(2, 64, 2); p.messages.clear();
        // The gated ore is refused with one message, and the block is still there rather than air.
        assertFalse(dig(p, ore, block("minecraft:diamond_ore"))); assertEquals(List.of("LOCKED — extraction requires Prospector"), p.messages); assertFalse(level.m_8055_(ore).m_60795_());
        assertTrue(dig(p, new BlockPos(3, 64, 2), block("minecraft:deepslate_iron_ore")), "public ores stay free");
        level.m_7731_(new BlockPos(3, 64, 2), block("minecraft:stone"), 3); level.explode(null, ore, 1);
        // The explosion clears the ungated stone at 3,64,2 but leaves the gated ore.
        assertTrue(level.m_8055_(new BlockPos(3, 64, 2)).m_60795_() && !level.m_8055_(ore).m_60795_(), "an explosion keeps restricted blocks");
        assertFalse(Gates.resource(p, "minecraft:ancient_debris"));
        // Builder has no ranks: placing an anvil is refused and the spot stays air.
        var other = player("Builder", null); assertFalse(other.place(new BlockPos(5, 64, 5), block("minecraft:anvil"))); assertTrue(level.m_8055_(new BlockPos(5, 64, 5)).m_60795_());
        assertTrue(other.place(new BlockPos(5, 64, 6), block("minecraft:furnace")), "an item gate without placement leaves placing free");
        // Creative mode bypasses placement, resource and recipe gates alike.
        other.setCreative(true); assertTrue(other.place(new BlockPos(5, 64, 5), block("minecraft:anvil")) && Gates.resource(other, "minecraft:ancient_debris") && Gates.recipe(other, "tacz:ak47"));
        // One rank of Prospector opens both mining the ore and the other gated resource.
        ranks.put("mining.prospector", 1); assertTrue(dig(p, ore, block("minecraft:diamond_ore")) && Gates.resource(p, "minecraft:ancient_debris"));
        var mixins = com.google.gson.JsonParser.parseString(new String(getClass().getResourceAsStream("/caltevel_skills.mixins.json").readAllBytes())).getAsJsonObject();
        // The mixin config must list exactly these three classes in this order, since the check
        // compares the array as text.
        assertEquals("[\"MenuMixin\",\"CreateResourceMixin\",\"TaczMixin\"]", mixins.get("mixins").toString());
        // Each listed mixin must exist as a class under the config's package.
        for (var m : mixins.getAsJsonArray("mixins")) Class.forName(mixins.get("package").getAsString() + "." + m.getAsString());
    }

    @Test void activeAbilitiesThroughTheCommand() {
        var p = player("Ranger", null, "mining.excavation", 1, "farming.field_day", 1, "survival.second_wind", 1, "survival.night_eyes", 1, "toolsmithing.forge_master", 1, "mining.ore_sense", 1,
            "survival.woodland_scout", 1, "lumberjack.bark_fibre", 1, "engineering.field_repair", 3, "survival.trail_marker", 1, "survival.breath_control", 2);
        var cooldowns = Skills.profile(p).cooldowns; var inv = p.m_150109_().f_35974_;
        // An unknown node id and a node the player has no rank in both answer with no message and
        // set no cooldown.
        assertEquals(List.of(), Host.run(p, "gzskills ability mining.nowhere")); assertEquals(List.of(), Host.run(p, "gzskills ability mining.vein_miner")); assertTrue(cooldowns.isEmpty());
        // The tool check fails before any cooldown is set, which is why the next activation works.
        assertEquals(List.of("Hold a pickaxe to activate 3x3 Excavation"), Host.run(p, "gzskills ability mining.excavation"));
        p.m_21008_(InteractionHand.MAIN_HAND, stack("minecraft:iron_pickaxe", 1));
        // Once activated, excavation runs for 15 s, tracked under the key excavate.
        assertTrue(Host.run(p, "gzskills ability mining.excavation").get(0).startsWith("3x3 Excavation active for 15s") && HarvestAbilities.active(p, "excavate"));
        assertEquals(List.of("Ability is on cooldown"), Host.run(p, "gzskills ability mining.excavation"));
        for (String n : new String[]{"farming.field_day", "survival.night_eyes", "toolsmithing.forge_master"}) Host.run(p, "gzskills ability " + n);
        // The effects appear in activation order; 600, 2400 and 1200 ticks are 30, 120 and 60
        // seconds at 20 ticks a second.
        assertEquals(List.of(new MobEffectInstance(MobEffects.f_19596_, 600, 0), new MobEffectInstance(MobEffects.f_19611_, 2400, 0), new MobEffectInstance(MobEffects.f_19607_, 1200, 0)), p.effects);
        // The first hit takes health from 20 to 10; while Second Wind is active the next 10 is cut
        // by 30 % to 7, leaving 3.
        p.hurt(new DamageSource("mob", null, null), 10); Host.run(p, "gzskills ability survival.second_wind"); p.hurt(new DamageSource("mob", null, null), 10); assertEquals(3, p.m_21223_(), 1e-4, "empowered: -30 % damage");
        // A row of seven iron ores at y 62 for ore sense to find.
        for (int x = -3; x <= 3; x++) p.m_9236_().m_7731_(new BlockPos(x, 62, 2), block("minecraft:iron_ore"), 3);
        // The report holds five parts split on " | ". Woodland Scout was never activated here yet
        // is on cooldown, so an earlier activation set it.
        assertEquals(5, Host.run(p, "gzskills ability mining.ore_sense").get(0).split(" \\| ").length); assertEquals(List.of("Ability is on cooldown"), Host.run(p, "gzskills ability survival.woodland_scout"));
        assertEquals(List.of("Hold logs to process bark fibre"), Host.run(p, "gzskills ability lumberjack.bark_fibre"));
        // With 3 logs held, the first two inventory slots end up with 1 log and 3 string.
        p.m_21008_(InteractionHand.MAIN_HAND, stack("minecraft:oak_log", 3)); Host.run(p, "gzskills ability lumberjack.bark_fibre"); assertEquals("[1 oak_log, 3 string]", inv.subList(0, 2).toString());
        var pick = stack("minecraft:iron_pickaxe", 1); pick.m_41721_(200); inv.set(0, pick); inv.set(1, stack("minecraft:iron_ingot", 4)); Host.run(p, "gzskills ability engineering.field_repair");
        // At rank 3, two of the four iron restore a 200-damage pickaxe fully; the message says 450
        // durability for 2 iron.
        assertEquals(List.of(0, 2), List.of(pick.m_41773_(), inv.get(1).m_41613_()), "rank 3: 2 iron for 450 durability");
        // The first marker is saved at the block position; cooldowns are then cleared and the
        // player moved to x 5.5.
        assertEquals(List.of("Trail marker recorded at 0, 64, 0"), Host.run(p, "gzskills ability survival.trail_marker")); cooldowns.clear(); p.m_6034_(5.5, 64, 0.5);
        // The second use reports the previous marker before recording the new one, with x floored
        // to 5.
        assertEquals(List.of("Previous trail marker: 0, 64, 0", "Trail marker recorded at 5, 64, 0"), Host.run(p, "gzskills ability survival.trail_marker"));
        // Out of water, Breath Control does nothing and sets no cooldown even at 0 air.
        p.m_20301_(0); Host.run(p, "gzskills ability survival.breath_control"); assertFalse(cooldowns.containsKey("ability:survival.breath_control"), "only under water");
        // In water it restores the air value to 200.
        p.inWater = true; Host.run(p, "gzskills ability survival.breath_control"); assertEquals(200, p.m_20146_());
    }

    @Test void harvestQueueBreaksUpToEightBlocksATick() {
        var p = player("Miner", "minecraft:iron_pickaxe", "mining.excavation", 1, "mining.vein_miner", 1, "lumberjack.tree_feller", 1); var level = p.m_9236_();
        // A 3x3 stone face in the plane z 3, centred on 0,65,3.
        for (int x = -1; x <= 1; x++) for (int y = 64; y <= 66; y++) level.m_7731_(new BlockPos(x, y, 3), block("minecraft:stone"), 3);
        // The guard is registered on the Forge event bus to protect 1,65,3, and unregistered after
        // the tick so later breaks are not blocked.
        var guard = new SkillsSmoke.Guard(new BlockPos(1, 65, 3)); net.minecraftforge.common.MinecraftForge.EVENT_BUS.register(guard);
        // Breaking the centre queues the rest of the face, and one server tick runs the queue.
        Host.run(p, "gzskills ability mining.excavation"); p.f_8941_.m_9280_(new BlockPos(0, 65, 3)); server.tick();
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.unregister(guard);
        // Nine blocks minus the guarded one give 8 cobblestone, and the pickaxe takes 8 damage,
        // one per block broken.
        assertEquals(List.of(8, 8), List.of(drops(p).get("cobblestone"), p.m_21205_().m_41773_()), "the 3x3 face but the protected block, with tool wear");
        // 3 × 2 × 3 = 18 connected iron ores for the vein miner.
        for (int x = 0; x < 3; x++) for (int y = 70; y < 72; y++) for (int z = 10; z < 13; z++) level.m_7731_(new BlockPos(x, y, z), block("minecraft:iron_ore"), 3);
        // The player's own break drops at once; the queued blocks wait for a tick.
        Host.run(p, "gzskills ability mining.vein_miner"); p.f_8941_.m_9280_(new BlockPos(0, 70, 10)); assertEquals(1, drops(p).get("raw_iron"));
        // One tick adds 7 queued blocks to the first, for 8 in all, the per-tick limit.
        server.tick(); assertEquals(8, drops(p).get("raw_iron"));
        // Holding a stick, the next tick breaks nothing and the queued work is dropped rather than
        // resumed later.
        p.m_21008_(InteractionHand.MAIN_HAND, stack("minecraft:stick", 1)); server.tick(); assertEquals(Map.of(), drops(p), "no pickaxe: the rest of the job is dropped");
        p.m_21008_(InteractionHand.MAIN_HAND, stack("minecraft:iron_axe", 1)); Host.run(p, "gzskills ability lumberjack.tree_feller");
        // The trunk at x 6 runs from y 64 to 69, and the one at x 9 from y 64 to 66.
        for (int y = 64; y < 70; y++) level.m_7731_(new BlockPos(6, y, 6), block("minecraft:oak_log"), 3);
        for (int y = 64; y < 67; y++) level.m_7731_(new BlockPos(9, y, 6), block("minecraft:oak_log"), 3);
        // The log at 6,67,6 is placed again by the player, and leaves are set beside the trunk at
        // 7,66,6.
        level.m_7731_(new BlockPos(6, 67, 6), Blocks.AIR.m_49966_(), 3); p.place(new BlockPos(6, 67, 6), block("minecraft:oak_log")); level.m_7731_(new BlockPos(7, 66, 6), block("minecraft:oak_leaves"), 3);
        // Both trunks are broken at the base; two ticks give the queue time to finish.
        p.f_8941_.m_9280_(new BlockPos(6, 64, 6)); p.f_8941_.m_9280_(new BlockPos(9, 64, 6)); server.tick(); server.tick();
        // Felling stops below the placed log (3 logs at y 64–66) and the x 9 trunk yields only its
        // broken base log: 4 in total.
        assertEquals(Map.of("oak_log", 4), drops(p), "a trunk up to the placed log; no leaves, no felling");
        // The placed log and the leaves are both still standing.
        assertTrue(level.m_8055_(new BlockPos(6, 67, 6)).m_60713_(block("minecraft:oak_log").m_60734_()) && level.m_8055_(new BlockPos(7, 66, 6)).m_60713_(block("minecraft:oak_leaves").m_60734_()));
    }

    /**
     * The profile's XP before and after the action.
     */
    static long gain(ServerPlayer p, Runnable action) { long before = Skills.profile(p).xp; action.run(); return Skills.profile(p).xp - before; }
    /**
     * Spawns a zombie at 40,64,40 carrying the given tag and hits it for 50.
     */
    static void kill(ServerPlayer p, String tag) { var z = EntityType.ZOMBIE.create(p.m_9236_()); z.m_6034_(40, 64, 40); z.m_19880_().add(tag); p.m_9236_().addFreshEntity(z); p.attack(z, 50); }

    @Test void activityXpWithRepeatCooldownBonusDailyCapAndLevelUp() {
        var p = player("Worker", "minecraft:iron_pickaxe"); var profile = Skills.profile(p); var b = SkillConfig.current.balance();
        // In order: kill 10, the same kill again 0 (repeat cooldown), a boss-tagged kill 100, a
        // crop at age 7 gives 2 and one at age 3 gives 0, log 2, ore 3, craft 1, fish 5,
        // advancement 20 and dimension change 20.
        assertEquals(List.of(10L, 0L, 100L, 2L, 0L, 2L, 3L, 1L, 5L, 20L, 20L), List.of(gain(p, () -> kill(p, "")), gain(p, () -> kill(p, "")), gain(p, () -> kill(p, "boss")),
            gain(p, () -> dig(p, new BlockPos(0, 64, 3), Blocks.f_50092_.withAge(7))), gain(p, () -> dig(p, new BlockPos(1, 64, 3), Blocks.f_50092_.withAge(3))),
            gain(p, () -> dig(p, new BlockPos(2, 64, 3), block("minecraft:oak_log"))), gain(p, () -> dig(p, new BlockPos(3, 64, 3), block("minecraft:iron_ore"))),
            gain(p, () -> p.craft(stack("minecraft:anvil", 1))), gain(p, () -> p.fish(List.of(stack("minecraft:cod", 1)))),
            gain(p, () -> p.award(new Advancement(new ResourceLocation("minecraft:story/mine_stone")))), gain(p, () -> p.changeDimension(server.m_129880_(Level.f_46429_)))));
        // The boss kill's XP reaches level 2, sent to the client as a level_up screen with 1 point
        // awarded.
        assertTrue(Host.packets(p).contains("{\"screen\":\"level_up\",\"level\":2,\"awarded\":1}"), "the boss kill raised the level");
        assertEquals(0, gain(p, () -> p.craft(stack("minecraft:anvil", 1))), "the same evidence waits repeatCooldownSeconds");
        // The explorer effect values and the repeat cooldown are shared live config; both are
        // saved, and the finally block restores them.
        var explorer = SkillConfig.current.nodes().get("survival.explorer").effects.get(0); var values = explorer.values; int repeat = b.repeatCooldownSeconds; b.repeatCooldownSeconds = 0;
        try {
            // With the cooldown at 0, the repeated craft pays 1 again.
            assertEquals(1, gain(p, () -> p.craft(stack("minecraft:anvil", 1))));
            // One rank of Explorer raises the 20 for an advancement to 30.
            profile.ranks.put("survival.explorer", 1); assertEquals(30, gain(p, () -> p.award(new Advancement(new ResourceLocation("minecraft:story/smelt_iron")))));
            // A value of 1.5 would give 50, but the bonus is capped at 100 %, so 20 becomes 40.
            explorer.values = List.of(1.5); assertEquals(40, gain(p, () -> p.award(new Advancement(new ResourceLocation("minecraft:story/lava_bucket")))), "xp_bonus capped at 100 %");
            // The fishing count is set 3 below dailyXpCap, so a 5 XP catch pays only 3 and the
            // next pays 0.
            profile.dailyXp.put("fishing", b.dailyXpCap - 3); assertEquals(List.of(3L, 0L), List.of(gain(p, () -> p.fish(List.of())), gain(p, () -> p.fish(List.of()))), "daily cap");
            // Moving the stored day back makes the next gain count as a new day: the full 5 is
            // paid and the count restarts at 5.
            profile.day--; assertEquals(5, gain(p, () -> p.fish(List.of()))); assertEquals(5, profile.dailyXp.get("fishing"), "a new day resets the daily count");
        } finally { b.repeatCooldownSeconds = repeat; explorer.values = values; }
    }

    @Test void serverSmokeRunWritesItsReportAndExitsCleanly(@TempDir Path dir) throws Exception {
        var java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // Starts a separate JVM on the same classpath with the smoke property set, running the
        // server main in the temp directory; output and errors go to log.txt.
        var run = new ProcessBuilder(java, "-Dcaltevel.skills.smoke=true", "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main", "Steve")
            .directory(dir.toFile()).redirectErrorStream(true).redirectOutput(dir.resolve("log.txt").toFile()).redirectInput(ProcessBuilder.Redirect.PIPE).start();
        // The run must end within 60 s with exit code 0; on failure the log text is the assertion
        // message.
        assertTrue(run.waitFor(60, TimeUnit.SECONDS)); assertEquals(0, run.exitValue(), Files.readString(dir.resolve("log.txt")));
        // The child run writes skills-smoke.json, which must report success true.
        assertTrue(Files.readString(dir.resolve("skills-smoke.json")).contains("\"success\":true"));
    }
}
