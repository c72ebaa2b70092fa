// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
    private double base;
    public AttributeInstance(Attribute attribute, double base) { this.base = base; }
    public void m_22100_(double v) { base = v; }
    /**
     * Returns the bare base; Minecraft adds modifiers.
     */
    public double m_22115_() { return base; }
}
