// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.food;

public class FoodData {
    private int foodLevel = 20; private float saturation = 5;
    public int m_38702_() { return foodLevel; }
    public float m_38722_() { return saturation; }
    public void m_38717_(float s) { saturation = s; }
    /** Host: eating restores food and saturation, saturation never above the food level. */
    public void eat(int nutrition, float saturationModifier) { foodLevel = Math.min(20, foodLevel + nutrition); saturation = Math.min(foodLevel, saturation + nutrition * saturationModifier * 2); }
}
