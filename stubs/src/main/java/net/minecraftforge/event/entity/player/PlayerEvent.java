// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.event.entity.player;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;

public class PlayerEvent extends Event {
    private final Player player;
    public PlayerEvent(Player player) { this.player = player; }
    public Player getEntity() { return player; }

    public static class PlayerLoggedInEvent extends PlayerEvent { public PlayerLoggedInEvent(Player p) { super(p); } }
    public static class PlayerLoggedOutEvent extends PlayerEvent { public PlayerLoggedOutEvent(Player p) { super(p); } }
    /**
     * The endConquered flag is dropped here, while Forge keeps it as isEndConquered.
     */
    public static class PlayerRespawnEvent extends PlayerEvent { public PlayerRespawnEvent(Player p, boolean endConquered) { super(p); } }
    public static class BreakSpeed extends PlayerEvent {
        private final BlockState state; private float speed;
        /**
         * The position and original speed are not kept here, whereas Forge offers getPosition and
         * getOriginalSpeed.
         */
        public BreakSpeed(Player p, BlockState state, float original, Optional<BlockPos> pos) { super(p); this.state = state; speed = original; }
        public BlockState getState() { return state; }
        public float getNewSpeed() { return speed; }
        public void setNewSpeed(float s) { speed = s; }
    }
    public static class ItemCraftedEvent extends PlayerEvent {
        private final ItemStack crafting;
        public ItemCraftedEvent(Player p, ItemStack crafting) { super(p); this.crafting = crafting; }
        public ItemStack getCrafting() { return crafting; }
    }
    public static class PlayerChangedDimensionEvent extends PlayerEvent {
        private final ResourceKey<Level> to;
        /**
         * The source dimension is dropped here, while Forge's event also offers getFrom.
         */
        public PlayerChangedDimensionEvent(Player p, ResourceKey<Level> from, ResourceKey<Level> to) { super(p); this.to = to; }
        public ResourceKey<Level> getTo() { return to; }
    }
}
