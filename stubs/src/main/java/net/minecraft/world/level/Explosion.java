// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class Explosion {
    private final Entity source;
    public Explosion(Entity source) { this.source = source; }
    /**
     * Ignores TNT igniters, which Minecraft resolves.
     */
    public LivingEntity m_252906_() { return source instanceof LivingEntity l ? l : null; }
}
