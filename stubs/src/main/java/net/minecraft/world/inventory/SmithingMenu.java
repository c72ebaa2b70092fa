// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Template, base, addition and (index 3) the result. */
public class SmithingMenu extends AbstractContainerMenu {
    public SmithingMenu() { for (int i = 0; i < 4; i++) addSlot(new Slot(i, ItemStack.f_41583_)); }
}
