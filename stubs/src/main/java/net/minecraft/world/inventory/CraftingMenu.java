// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Result at 0, the 3x3 grid at 1..9. */
public class CraftingMenu extends AbstractContainerMenu {
    /**
     * No player inventory slots follow, unlike Minecraft.
     */
    public CraftingMenu() { addSlot(new ResultSlot(0, ItemStack.f_41583_)); for (int i = 1; i <= 9; i++) addSlot(new Slot(i, ItemStack.f_41583_)); }
}
