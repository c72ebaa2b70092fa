// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand; private InteractionResult result = InteractionResult.PASS;
    /**
     * No block position or face is kept here, unlike Forge's event, which carries both beside the
     * hand.
     */
    public PlayerInteractEvent(Player p, InteractionHand hand) { super(p); this.hand = hand; }
    public InteractionHand getHand() { return hand; }
    public InteractionResult getCancellationResult() { return result; }
    public void setCancellationResult(InteractionResult r) { result = r; }
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;
        public EntityInteract(Player p, InteractionHand hand, Entity target) { super(p, hand); this.target = target; }
        public Entity getTarget() { return target; }
    }
}
