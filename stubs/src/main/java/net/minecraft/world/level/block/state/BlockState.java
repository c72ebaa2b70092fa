// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/** A value: states of the same block and age are equal. Age is used by crops only. */
public record BlockState(Block block, int age) {
    public boolean m_60713_(Block b) { return block == b; }
    public Block m_60734_() { return block; }
    /**
     * Only Blocks.AIR counts as air here, whereas Minecraft also treats cave air and void air so.
     */
    public boolean m_60795_() { return block == Blocks.AIR; }
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.destroySpeed; }
    public boolean m_155947_() { return block.container; }
    public boolean m_204336_(TagKey<Block> tag) { return block.tags.contains(tag); }
}
