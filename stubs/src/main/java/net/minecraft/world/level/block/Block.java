// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Block implements ItemLike {
    /** Negative: unbreakable. */
    public final float destroySpeed;
    /** Lowest tool tier that harvests it (0 wood/gold, 1 stone, 2 iron, 3 diamond); -1: no tool needed. */
    public final int tier;
    public final Set<TagKey<Block>> tags;
    /** Chests and barrels: a container block entity. */
    public boolean container;
    private final Item item, drop;
    private final BlockState state = new BlockState(this, 0);
    /** Registers the block under id and its item under itemId; drop is the item id it drops ("air": nothing). */
    @SafeVarargs public Block(String id, String itemId, float destroySpeed, int tier, String drop, TagKey<Block>... tags) {
        this.destroySpeed = destroySpeed; this.tier = tier; this.tags = new HashSet<>(List.of(tags));
        item = Item.of(itemId); this.drop = Item.of(drop); ForgeRegistries.BLOCKS.register(new ResourceLocation(id), this);
    }
    /**
     * Every block has just this one state here, whereas Minecraft blocks can have many states, one
     * per combination of their properties.
     */
    public final BlockState m_49966_() { return state; }
    @Override public Item m_5456_() { return item; }
    public BlockEntity newBlockEntity(BlockPos pos) { return container ? new RandomizableContainerBlockEntity(pos) : null; }
    /** Silk touch gives the block's own item, otherwise its drop. */
    protected List<ItemStack> drops(BlockState state, ItemStack tool) {
        // Drops follow this silk-touch rule instead of Minecraft's loot tables, so fortune has no
        // effect.
        var s = new ItemStack(tool.getEnchantmentLevel(Enchantments.f_44985_) > 0 ? item : drop); return s.m_41619_() ? List.of() : List.of(s);
    }
    public static List<ItemStack> m_49874_(BlockState state, ServerLevel level, BlockPos pos, BlockEntity be, Entity entity, ItemStack tool) { return state.m_60734_().drops(state, tool); }
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // The item spawns at the exact block centre, while Minecraft adds a small random offset
        // and checks the doTileDrops game rule.
        if (!stack.m_41619_() && !level.f_46443_) level.addFreshEntity(new ItemEntity(level, pos.m_123341_() + .5, pos.m_123342_() + .5, pos.m_123343_() + .5, stack));
    }
    @Override public String toString() { return "Block{" + ForgeRegistries.BLOCKS.getKey(this) + "}"; }
}
