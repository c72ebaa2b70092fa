// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13035_ = TagKey.of("block", "leaves"), f_13106_ = TagKey.of("block", "logs"),
        f_144282_ = TagKey.of("block", "mineable/pickaxe"), MINEABLE_WITH_AXE = TagKey.of("block", "mineable/axe");
}
