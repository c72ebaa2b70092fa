// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

public abstract class BlockEntity {
    public final BlockPos pos;
    /**
     * Keeps only a position, unlike Minecraft's, which also holds its type, state and level.
     */
    protected BlockEntity(BlockPos pos) { this.pos = pos; }
}
