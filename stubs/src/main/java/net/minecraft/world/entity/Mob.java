// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation(); public LivingEntity target;
    protected Mob(EntityType<? extends Mob> type, Level level, float height, double maxHealth) { super(type, level, height, maxHealth); }
    /**
     * Only stores the target; Forge's Mob also posts a target-change event.
     */
    public void m_6710_(LivingEntity t) { target = t; }
    public PathNavigation m_21573_() { return navigation; }
}
