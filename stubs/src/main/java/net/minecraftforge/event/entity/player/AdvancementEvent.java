// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.event.entity.player;

import net.minecraft.advancements.Advancement;
import net.minecraft.world.entity.player.Player;

public class AdvancementEvent extends PlayerEvent {
    private final Advancement advancement;
    public AdvancementEvent(Player p, Advancement advancement) { super(p); this.advancement = advancement; }
    public Advancement getAdvancement() { return advancement; }
    public static class AdvancementEarnEvent extends AdvancementEvent { public AdvancementEarnEvent(Player p, Advancement a) { super(p, a); } }
}
