/*
 * Turns one player block break into extra breaks for three timed abilities: vein_miner, excavate
 * and fell_tree. The break handler picks at most one ability whose cooldown entry is still in the
 * future, gathers matching nearby positions and queues them as a job. The server tick handler
 * drains the static queue, breaking up to eight blocks per job and requeueing the rest. Those
 * breaks fire break events themselves, so the shared breaking flag makes the break handler ignore
 * them. Server stop empties the queue.
 */
package nl.caltevel.skills;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

/** Automatic harvest abilities: ores, tunnels and trees. */
public final class HarvestAbilities {
    /**
     * Keeps the original event so later ticks can see whether another handler cancelled it, and
     * the broken state so they can see whether the origin block actually changed.
     */
    private record Job(BlockEvent.BreakEvent event, ServerPlayer player, ServerLevel world, BlockPos origin,
                       BlockState original, List<BlockPos> blocks, String ability) {}

    /**
     * Filled by broken and drained by tick; broken stops queueing once it holds 32 jobs.
     */
    private static final ArrayDeque<Job> jobs = new ArrayDeque<>();
    // Set while queued blocks are broken so those breaks don't start new jobs.
    private static boolean breaking;

    /**
     * The cooldowns map stores an expiry time in milliseconds under "harvest:" + id, and the
     * ability counts as active until then. A missing entry reads as 0, which is always in the
     * past.
     */
    static boolean active(ServerPlayer p, String id) {
        return Skills.profile(p).cooldowns.getOrDefault("harvest:" + id, 0L) > System.currentTimeMillis();
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void broken(BlockEvent.BreakEvent e) {
        // Runs at the highest priority, so a lower-priority handler may still cancel the event;
        // tick checks for that before breaking anything.
        if (breaking || e.isCanceled() || !(e.getPlayer() instanceof ServerPlayer p) || p.m_7500_() || p.m_5833_()
                || p.m_6144_() || jobs.size() >= 32) return;
        BlockState state = e.getState(); ItemStack hand = p.m_21205_();
        String ability = ""; List<BlockPos> blocks = new ArrayList<>(); BlockPos origin = e.getPos().m_7949_();
        // The branches are tried in order, so a block that qualifies for two abilities only gets
        // the first. The origin is never put in blocks because the normal break removes it.
        if (active(p, "vein_miner") && ForgeRegistries.BLOCKS.getKey(state.m_60734_()).m_135815_().endsWith("_ore")
                && hand.canPerformAction(ToolActions.PICKAXE_DIG) && p.m_36298_(state)) {
            ability = "vein_miner";
            ArrayDeque<BlockPos> queue = new ArrayDeque<>(); Set<BlockPos> seen = new HashSet<>(); queue.add(origin); seen.add(origin);
            // Breadth-first search over the six neighbours that share the broken block. The inner
            // size check stops adding partway through a node's neighbours, so the result holds at
            // most 12 positions.
            while (!queue.isEmpty() && blocks.size() < 12) {
                BlockPos at = queue.remove();
                for (Direction d : Direction.values()) {
                    BlockPos next = at.m_121945_(d);
                    if (seen.add(next) && origin.m_123331_(next) <= 36 && p.m_284548_().m_46805_(next)
                            && p.m_9236_().m_8055_(next).m_60713_(state.m_60734_()) && !placed(p, next) && blocks.size() < 12) {
                        blocks.add(next.m_7949_()); queue.add(next.m_7949_());
                    }
                }
            }
        } else if (active(p, "excavate") && state.m_204336_(BlockTags.f_144282_)
                && hand.canPerformAction(ToolActions.PICKAXE_DIG) && p.m_36298_(state)) {
            ability = "excavate";
            // Y is chosen when the absolute value of m_146909_ exceeds 60. The loops add the eight
            // cells around origin in the plane across the axis: X gives offsets (0,a,b), Y gives
            // (a,0,b) and Z gives (a,b,0).
            Direction.Axis axis = Math.abs(p.m_146909_()) > 60 ? Direction.Axis.Y : p.m_6350_().m_122434_();
            for (int a = -1; a <= 1; a++) for (int b = -1; b <= 1; b++) if (a != 0 || b != 0) {
                blocks.add(origin.m_7918_(axis == Direction.Axis.X ? 0 : a, axis == Direction.Axis.Y ? 0 : axis == Direction.Axis.X ? a : b,
                        axis == Direction.Axis.Z ? 0 : b));
            }
        } else if (active(p, "fell_tree") && state.m_204336_(BlockTags.f_13106_)
                && hand.canPerformAction(ToolActions.AXE_DIG) && !placed(p, origin)) {
            ability = "fell_tree";
            Set<BlockPos> seen = new HashSet<>(); ArrayDeque<BlockPos> queue = new ArrayDeque<>(); queue.add(origin); seen.add(origin);
            boolean leaves = false;
            // Searches at most 96 dequeued positions and keeps at most 32 blocks. It stays between
            // origin height and 20 above it, and within 4 blocks of origin on x and z.
            for (int steps = 0; !queue.isEmpty() && blocks.size() < 32 && steps++ < 96;) {
                BlockPos at = queue.remove();
                for (Direction d : Direction.values()) {
                    BlockPos next = at.m_121945_(d);
                    if (!seen.add(next) || next.m_123342_() < origin.m_123342_() || next.m_123342_() > origin.m_123342_() + 20
                            || Math.abs(next.m_123341_() - origin.m_123341_()) > 4 || Math.abs(next.m_123343_() - origin.m_123343_()) > 4
                            || !p.m_284548_().m_46805_(next)) continue;
                    BlockState st = p.m_9236_().m_8055_(next);
                    if (st.m_204336_(BlockTags.f_13035_)) leaves = true;
                    if (st.m_60713_(state.m_60734_()) && !placed(p, next) && blocks.size() < 32) { blocks.add(next.m_7949_()); queue.add(next.m_7949_()); }
                }
            }
            // If no visited neighbour carried the f_13035_ tag, nothing is queued and only the
            // broken block goes.
            if (!leaves) return;
        }
        // List.copyOf snapshots the positions so the job can't see later changes to the list.
        if (!blocks.isEmpty()) jobs.add(new Job(e, p, p.m_284548_(), origin, state, List.copyOf(blocks), ability));
    }

    /**
     * The key is the level's m_46472_().m_135782_() text, a colon, then pos.m_121878_().
     */
    private static boolean placed(ServerPlayer p, BlockPos pos) {
        return SkillsData.get(p.f_8924_).placedResources.contains(p.m_9236_().m_46472_().m_135782_() + ":" + pos.m_121878_());
    }

    @SubscribeEvent
    public void tick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || jobs.isEmpty()) return;
        // The budget is fixed from the starting size, so a remainder requeued at the tail waits
        // until the next tick.
        for (int jobBudget = Math.min(4, jobs.size()); jobBudget-- > 0 && !jobs.isEmpty();) {
            Job job = jobs.remove(); ServerPlayer p = job.player;
            // Drops the job if its event was cancelled, if the player state checks fail or the
            // ability has run out, or if the origin still holds its original state, meaning the
            // first break never went through.
            if (job.event.isCanceled() || p.m_9236_() != job.world || !p.m_6084_() || !(p instanceof FakePlayer) && p.m_9232_()
                    || !active(p, job.ability) || p.m_9236_().m_8055_(job.origin).equals(job.original)) continue;
            // The finally block resets the flag even if a break throws; otherwise every later
            // break would be ignored.
            breaking = true;
            try {
                int used = 0;
                for (BlockPos pos : job.blocks.subList(0, Math.min(8, job.blocks.size()))) {
                    if (used >= 8) break;
                    // Skips positions where the m_20275_ value to the block centre exceeds 576.
                    if (!p.m_284548_().m_46805_(pos) || p.m_20275_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5) > 576) continue;
                    BlockState st = p.m_9236_().m_8055_(pos);
                    ItemStack tool = p.m_21205_();
                    boolean wood = job.ability.equals("fell_tree");
                    // The tool is checked again for each block because earlier breaks can change
                    // the held item; a failed check ends this batch but still requeues the
                    // remainder.
                    if (tool.m_41619_() || !tool.canPerformAction(wood ? ToolActions.AXE_DIG : ToolActions.PICKAXE_DIG)) break;
                    if (st.m_60795_() || st.m_60800_(p.m_9236_(), pos) < 0 || st.m_155947_()
                            || !p.m_36298_(st) || !p.m_142265_(p.m_9236_(), pos) || !p.m_9236_().m_6857_().m_61937_(pos)) continue;
                    // Excavate only needs the f_144282_ tag, so its ring can take different block
                    // types. Vein_miner also needs the original block, and fell_tree needs the
                    // original block and a position not recorded as placed.
                    boolean ok = wood ? st.m_60713_(job.original.m_60734_()) && !placed(p, pos) : st.m_204336_(BlockTags.f_144282_);
                    if (job.ability.equals("vein_miner")) ok &= st.m_60713_(job.original.m_60734_());
                    if (ok && p.f_8941_.m_9280_(pos)) used++;
                }
                // Example: a 32-block tree takes four passes of 8, each passing the checks above
                // again.
                if (job.blocks.size() > 8) jobs.add(new Job(job.event, p, job.world, job.origin, job.original, job.blocks.subList(8, job.blocks.size()), job.ability));
            } finally { breaking = false; }
        }
    }

    /**
     * The queue is static, so clearing it keeps jobs from a stopped server from being carried into
     * a later start.
     */
    @SubscribeEvent public void stopped(ServerStoppedEvent e) { jobs.clear(); breaking = false; }
}
