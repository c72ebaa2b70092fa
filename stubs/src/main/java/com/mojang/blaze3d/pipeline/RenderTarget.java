// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package com.mojang.blaze3d.pipeline;

import java.awt.image.BufferedImage;

public class RenderTarget {
    /**
     * An in-memory image, not Minecraft's GPU framebuffer.
     */
    public final BufferedImage image;
    public RenderTarget(int width, int height) { image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB); }
}
