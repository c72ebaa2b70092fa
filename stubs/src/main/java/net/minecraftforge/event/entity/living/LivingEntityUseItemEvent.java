// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.Event;

public class LivingEntityUseItemEvent extends Event {
    private final LivingEntity entity; private final ItemStack item;
    public LivingEntityUseItemEvent(LivingEntity entity, ItemStack item) { this.entity = entity; this.item = item; }
    public LivingEntity getEntity() { return entity; }
    public ItemStack getItem() { return item; }
    public static class Finish extends LivingEntityUseItemEvent {
        /**
         * Duration and result are dropped here, so there is no getResultStack as in Forge.
         */
        public Finish(LivingEntity entity, ItemStack item, int duration, ItemStack result) { super(entity, item); }
    }
}
