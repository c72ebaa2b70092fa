// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    /** Full resyncs sent to the client; the stack held on the cursor. */
    public int resyncs; public ItemStack carried = ItemStack.f_41583_;
    public Slot addSlot(Slot s) { s.f_40219_ = f_38839_.size(); f_38839_.add(s); return s; }
    public Slot m_38853_(int i) { return f_38839_.get(i); }
    public void m_182423_() { resyncs++; }
    /** A click swaps the slot's stack with the carried one (no mixins here to gate it). */
    public void clicked(int index, int button, ClickType type, Player player) {
        if (index < 0 || index >= f_38839_.size()) return;
        // Any button or click type just swaps stacks; Minecraft splits, merges or quick-moves by
        // type.
        Slot s = f_38839_.get(index); ItemStack held = carried; carried = s.item; s.item = held;
    }
}
