// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {
    /** A placeholder figure (head, body with arms, legs) standing on x,y, scale units per block. */
    public static void m_274545_(GuiGraphics g, int x, int y, int scale, float mouseX, float mouseY, LivingEntity e) {
        int u = (int) (scale * e.m_20206_()) / 8;
        g.m_280509_(x - u, y - 8 * u, x + u, y - 6 * u, 0xFFB08A6E);
        g.m_280509_(x - 2 * u, y - 6 * u, x + 2 * u, y - 3 * u, 0xFF3D6E8C);
        g.m_280509_(x - u, y - 3 * u, x + u, y, 0xFF2E3F66);
    }
}
