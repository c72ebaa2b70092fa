// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    /**
     * Size is a plain field that never changes over time, unlike Minecraft's moving border.
     */
    public double centerX, centerZ, size = 5.9999968E7;
    public boolean m_61937_(BlockPos p) { double h = size / 2; return p.m_123341_() + 1 > centerX - h && p.m_123341_() < centerX + h && p.m_123343_() + 1 > centerZ - h && p.m_123343_() < centerZ + h; }
}
