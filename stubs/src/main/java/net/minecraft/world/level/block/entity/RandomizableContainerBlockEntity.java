// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;

/** Chests and barrels. */
public class RandomizableContainerBlockEntity extends BlockEntity {
    /**
     * Concrete and empty here, while Minecraft's class is abstract and holds items and a loot
     * table.
     */
    public RandomizableContainerBlockEntity(BlockPos pos) { super(pos); }
}
