// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package com.mojang.blaze3d.platform;

public class Window {
    /**
     * Fixed size and scale, unlike Minecraft's resizable window.
     */
    public final int width = 1920, height = 1080, scale = 2;
    public int m_85445_() { return width / scale; }
    public int m_85446_() { return height / scale; }
}
