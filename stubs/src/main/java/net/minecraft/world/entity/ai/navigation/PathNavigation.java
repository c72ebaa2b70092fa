// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;

public class PathNavigation {
    /** Where the mob is walking to; null when standing still. */
    public BlockPos target;
    public void m_26573_() { target = null; }
}
