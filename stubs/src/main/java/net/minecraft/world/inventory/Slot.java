// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class Slot {
    /** Position in the menu (set by addSlot). */
    public int f_40219_;
    public ItemStack item;
    public Slot(int index, ItemStack item) { f_40219_ = index; this.item = item; }
    public ItemStack m_7993_() { return item; }
}
