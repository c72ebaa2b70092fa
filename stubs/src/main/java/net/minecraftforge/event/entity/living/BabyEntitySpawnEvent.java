// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class BabyEntitySpawnEvent extends Event {
    private final Mob parentA; private final AgeableMob child; private final Player causedBy;
    public BabyEntitySpawnEvent(Mob parentA, Mob parentB, AgeableMob child) {
        this.parentA = parentA; this.child = child;
        Player a = parentA instanceof Animal x ? x.loveCause : null; causedBy = a != null ? a : parentB instanceof Animal y ? y.loveCause : null;
    }
    public Mob getParentA() { return parentA; }
    /**
     * The child can't be replaced here, while Forge's event offers setChild.
     */
    public AgeableMob getChild() { return child; }
    public Player getCausedByPlayer() { return causedBy; }
}
