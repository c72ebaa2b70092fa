/*
 * When the system property is set, this runs a one-off check of skill progression and area
 * harvesting inside a started server. It first takes a legacy profile for a fixed id through two
 * level-ups. After each level-up it serialises the whole SkillsData into a fresh tag and loads a
 * copy, to show that each level pays exactly one point and that a reload does not pay it again. It
 * then gives a fake player a ranked profile and activates excavation. It breaks the centre of a
 * 3x3 block wall and runs one harvest tick while Guard cancels breaking one neighbour. Finally it
 * checks the fake player's progress after another save/load round trip before writing the result
 * file.
 */
package nl.caltevel.skills;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/** Performs an in-process protected-block and save/reload check. */
public final class SkillsSmoke {

    /** Cancels breaking one exact position. */
    public static final class Guard {
        /**
         * Matched with equals, so any BlockPos with the same coordinates is cancelled, not only
         * this instance.
         */
        final BlockPos pos;

        Guard(BlockPos pos) {
            this.pos = pos;
        }

        @SubscribeEvent public void block(BlockEvent.BreakEvent e) {
            if (e.getPos().equals(pos)) {
                e.setCanceled(true);
            }
        }
    }

    /**
     * Runs only when the system property caltevel.skills.smoke is true. Any Throwable prints its
     * trace and exits with status 1. Success writes skills-smoke.json and then halts the server.
     */
    @SubscribeEvent public void started(ServerStartedEvent event) {
        // Boolean.getBoolean reads a system property, so an absent property or any value other
        // than "true" skips the whole check.
        if (!Boolean.getBoolean("caltevel.skills.smoke")) {
            return;
        }
        try {
            MinecraftServer server = event.getServer();
            SkillConfig.Balance b = SkillConfig.current.balance();
            // The level loop below expects one point per level, which only holds when every level
            // is a reward level.
            if (b.pointInterval != 1) {
                throw new AssertionError(
                        "Existing server config was not migrated to per-level rewards");
            }
            UUID testId = UUID.fromString("5d0f160d-26d7-4c2b-bfc2-a58475c76881");
            SkillsData saved = SkillsData.get(server);
            Progression.Profile legacy = saved.player(testId);
            legacy.schema = 3;
            legacy.level = 10;
            // xp sits exactly at the level 10 threshold, so the gap added for target 11 is
            // threshold(11) minus threshold(10).
            legacy.xp = Progression.threshold(10, b);
            legacy.points = 7;
            legacy.earnedPoints = 500;
            legacy.rewardedLevel = 10;
            legacy.ranks.put("mining.excavation", 1);
            // Targets 11 and 12 each add exactly the missing xp; starting from 7 points, points
            // must read 8 after level 11 and 9 after level 12.
            for (int target = 11; target <= 12; target++) {
                int before = legacy.points;
                Progression.add(legacy, Progression.threshold(target, b) - legacy.xp, b);
                if (legacy.points != before + 1) {
                    throw new AssertionError("Server consecutive level reward missing");
                }
                // The copy comes from a fresh load, so legacy now refers to a detached profile and
                // the live one inside saved is left alone.
                legacy = SkillsData.load(saved.m_7176_(new CompoundTag())).player(testId);
                // Adding zero xp re-runs the reward path on the reloaded copy, so a reload that
                // re-paid a level would show as an extra point.
                Progression.add(legacy, 0, b);
                if (legacy.points != before + 1
                        || legacy.rank("mining.excavation") != 1) {
                    throw new AssertionError(
                            "Level reward did not survive world save roundtrip");
                }
                // Copying the reloaded values back into the live profile makes the second pass add
                // xp to the stored profile, so its save includes both level-ups; ranks are not
                // copied and stay as set above.
                if (target == 11) {
                    Progression.Profile stored = saved.player(testId);
                    stored.xp = legacy.xp;
                    stored.level = legacy.level;
                    stored.rewardedLevel = legacy.rewardedLevel;
                    stored.points = legacy.points;
                    stored.earnedPoints = legacy.earnedPoints;
                    legacy = stored;
                }
            }
            FakePlayer p = FakePlayerFactory.getMinecraft(server.m_129783_());
            Progression.Profile profile = Skills.profile(p);
            // The fake player's profile gets a high level, many points and both ranks before
            // activation, so the ability use is not blocked by progress.
            profile.points = 200;
            profile.level = 100;
            profile.xp = Progression.threshold(100, SkillConfig.current.balance());
            profile.ranks.put("mining.excavation", 1);
            profile.ranks.put("lumberjack.tree_feller", 1);
            p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42390_));
            Abilities.use(p, "mining.excavation");
            if (!HarvestAbilities.active(p, "excavate")) {
                throw new AssertionError("Excavation did not activate");
            }
            ServerLevel level = server.m_129783_();
            // The player stands at (8.5, 100, 8.5), beside pos (9, 100, 9), with fixed rotation
            // values set before breaking.
            p.m_6034_(8.5, 100.0, 8.5);
            level.m_6325_(0, 0);
            BlockPos pos = new BlockPos(9, 100, 9);
            p.m_146926_(0);
            p.m_146922_(0);
            // Fills the 3x3 square in the x/y plane at z = 9 centred on pos, using update flag 3.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    level.m_7731_(pos.m_7918_(dx, dy, 0), Blocks.f_50069_.m_49966_(), 3);
                }
            }
            BlockPos protectedPos = pos.m_7918_(1, 0, 0);
            Guard guard = new Guard(protectedPos);
            // The guard is registered before the centre break and kept through the harvest tick,
            // so both paths see the cancellation; it is unregistered only after the checks.
            MinecraftForge.EVENT_BUS.register(guard);
            if (!p.f_8941_.m_9280_(pos) || !level.m_8055_(pos).m_60795_()) {
                throw new AssertionError("Normal player break path failed");
            }
            // One synthetic END server tick with an always-true predicate drives the pending
            // harvest. The x-1 neighbour must be gone, while protectedPos must remain because its
            // BreakEvent is cancelled.
            new HarvestAbilities().tick(new TickEvent.ServerTickEvent(
                    TickEvent.Phase.END, () -> true, server));
            if (level.m_8055_(pos.m_7918_(-1, 0, 0)).m_60713_(Blocks.f_50069_)) {
                throw new AssertionError("3x3 adjacent block not harvested");
            }
            if (!level.m_8055_(protectedPos).m_60713_(Blocks.f_50069_)) {
                throw new AssertionError("3x3 bypassed break cancellation");
            }
            MinecraftForge.EVENT_BUS.unregister(guard);
            SkillsData data = SkillsData.get(server);
            // A second round trip, this time keyed by the fake player's UUID, confirms the rank
            // and the 200 points survive.
            CompoundTag tag = data.m_7176_(new CompoundTag());
            Progression.Profile restored = SkillsData.load(tag).player(p.m_20148_());
            if (restored.rank("mining.excavation") != 1
                    || restored.points != profile.points) {
                throw new AssertionError("Saved progress mismatch");
            }
            // Relative path, so the file lands in the server's working directory, and only after
            // every assertion has passed.
            Files.writeString(Path.of("skills-smoke.json"), "{\"success\":true,"
                    + "\"savedProgress\":true,\"activeAbility\":true}");
            server.m_7570_(false);
        } catch (Throwable t) {
            t.printStackTrace();
            System.exit(1);
        }
    }
}
