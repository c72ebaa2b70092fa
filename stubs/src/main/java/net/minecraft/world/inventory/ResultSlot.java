// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class ResultSlot extends Slot {
    public ResultSlot(int index, ItemStack item) { super(index, item); }
}
