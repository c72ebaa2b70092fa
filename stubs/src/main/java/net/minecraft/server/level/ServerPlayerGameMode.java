// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }
    /** BreakEvent; unless cancelled: air, tool wear, drops (with the right tool) and experience, outside creative. */
    public boolean m_9280_(BlockPos pos) {
        var level = player.m_284548_(); var state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        var e = new BlockEvent.BreakEvent(level, pos, state, player);
        if (MinecraftForge.EVENT_BUS.post(e)) return false;
        var be = level.m_7702_(pos); var tool = player.m_21205_(); var used = tool.m_41777_(); boolean drops = !player.m_7500_() && player.m_36298_(state);
        level.m_7731_(pos, Level.air(), 3);
        if (player.m_7500_()) return true;
        if (tool.m_41763_() && state.m_60800_(level, pos) != 0) tool.m_41622_(1, player, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        if (drops) for (var s : Block.m_49874_(state, level, pos, be, player, used)) Block.m_49840_(level, pos, s);
        // The event's experience is added straight to the player here; Minecraft drops it as
        // experience orbs at the block.
        player.experience += Math.max(0, e.getExpToDrop());
        return true;
    }
}
