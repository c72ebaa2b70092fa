// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;
import java.util.Deque;

/** 2D affine transforms only. */
public class PoseStack {
    private final Deque<AffineTransform> stack = new ArrayDeque<>();
    public PoseStack() { stack.push(new AffineTransform()); }
    public AffineTransform last() { return stack.peek(); }
    public void m_85836_() { stack.push(new AffineTransform(last())); }
    public void m_85849_() { stack.pop(); }
    /**
     * Ignores z, unlike Minecraft, which translates in 3D.
     */
    public void m_85837_(double x, double y, double z) { last().translate(x, y); }
    public void m_252880_(float x, float y, float z) { last().translate(x, y); }
    /**
     * Ignores z, unlike Minecraft's 3D scale.
     */
    public void m_85841_(float x, float y, float z) { last().scale(x, y); }
}
