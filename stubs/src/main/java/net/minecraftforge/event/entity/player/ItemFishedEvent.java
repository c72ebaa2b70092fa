// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.event.entity.player;

import java.util.List;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ItemFishedEvent extends PlayerEvent {
    private final List<ItemStack> drops;
    public ItemFishedEvent(List<ItemStack> drops, Player p) { super(p); this.drops = drops; }
    public List<ItemStack> getDrops() { return drops; }
}
