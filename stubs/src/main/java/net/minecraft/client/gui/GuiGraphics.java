// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayDeque;
import java.util.Deque;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

/** Draws with Java2D on an image; gui units are scaled by `scale` pixels, colours are ARGB. */
public class GuiGraphics {
    private final Graphics2D g;
    private final int scale;
    private final PoseStack pose = new PoseStack();
    private final Deque<Rectangle> scissors = new ArrayDeque<>();
    /** Every string drawn, one a line (what a test reads of a frame). */
    public final StringBuilder drawn = new StringBuilder();

    public GuiGraphics(BufferedImage image, int scale) {
        g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        this.scale = scale;
        pose.last().scale(scale, scale);
    }
    private Graphics2D at(int argb) {
        g.setTransform(new AffineTransform());
        g.setClip(scissors.peek());
        g.setTransform(pose.last());
        g.setPaint(new Color(argb, true));
        return g;
    }
    public PoseStack m_280168_() { return pose; }
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { at(color).fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1)); }
    public void m_280024_(int x1, int y1, int x2, int y2, int from, int to) {
        at(from).setPaint(new GradientPaint(0, y1, new Color(from, true), 0, y2, new Color(to, true)));
        g.fillRect(x1, y1, x2 - x1, y2 - y1);
    }
    public int m_280056_(Font font, String s, int x, int y, int color, boolean shadow) {
        if (s == null) return 0;
        drawn.append(s).append('\n');
        // Only alpha 0 is made opaque here; Minecraft's text drawing also makes alpha 1 to 3
        // opaque.
        if (color >>> 24 == 0) color |= 0xFF000000;
        if (shadow) text(font, s, x + 1, y + 1, color & 0xFF000000 | (color & 0xFCFCFC) >> 2);
        text(font, s, x, y, color);
        return x + font.m_92895_(s) + (shadow ? 1 : 0);
    }
    private void text(Font font, String s, int x, int y, int color) { at(color).setFont(font.awt); g.drawString(s, x, y + 7); }
    public void m_280137_(Font font, String s, int centerX, int y, int color) { m_280056_(font, s, centerX - font.m_92895_(s) / 2, y, color, true); }
    public void m_280554_(Font font, FormattedText text, int x, int y, int width, int color) {
        for (FormattedCharSequence line : font.m_92923_(text, width)) { m_280056_(font, line.text(), x, y, color, false); y += 9; }
    }
    /** Items have no textures here: a blank square stands in for the 16x16 icon. */
    public void m_280480_(ItemStack stack, int x, int y) { if (!stack.m_41619_()) m_280509_(x + 2, y + 2, x + 14, y + 14, 0xFF8B8B8B); }
    /** Scissor in gui units (not affected by the pose); nested ones intersect. */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        Rectangle r = new Rectangle(x1 * scale, y1 * scale, (x2 - x1) * scale, (y2 - y1) * scale);
        scissors.push(scissors.isEmpty() ? r : r.intersection(scissors.peek()));
    }
    public void m_280618_() { scissors.pop(); }
}
