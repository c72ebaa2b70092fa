// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.level.block;

import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Age 0..7; mature crops drop their produce (and a seed when that is another item), young ones the seed. */
public class CropBlock extends Block {
    private final Item produce;
    public CropBlock(String id, String seed, String produce) { super(id, seed, 0, -1, seed); this.produce = Item.of(produce); }
    public final boolean m_52307_(BlockState s) { return s.age() >= 7; }
    public BlockState withAge(int age) { return new BlockState(this, Math.max(0, Math.min(7, age))); }
    @Override protected List<ItemStack> drops(BlockState s, ItemStack tool) {
        if (!m_52307_(s)) return super.drops(s, tool);
        // Counts are fixed here, whereas Minecraft rolls bonus seeds and gives carrots and
        // potatoes in varying numbers.
        return produce == m_5456_() ? List.of(new ItemStack(produce, 2)) : List.of(new ItemStack(produce), new ItemStack(m_5456_()));
    }
}
