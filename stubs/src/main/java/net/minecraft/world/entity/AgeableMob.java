// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class AgeableMob extends PathfinderMob {
    /** Below 0: a baby growing up; above 0: breeding cooldown. */
    public int age;
    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level, float height, double maxHealth) { super(type, level, height, maxHealth); }
    @Override public void tick() { age -= Integer.signum(age); }
    @Override public boolean m_6162_() { return age < 0; }
}
