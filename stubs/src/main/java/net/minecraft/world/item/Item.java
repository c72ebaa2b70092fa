// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.item;

import java.util.HashSet;
import java.util.Set;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    /** 0: not damageable. tier: tool tier (0 wood/gold, 1 stone, 2 iron, 3 diamond), -1 for non-tools. */
    public int maxDamage, tier = -1;
    public boolean edible;
    public final Set<ToolAction> toolActions = new HashSet<>();
    public final Set<TagKey<Item>> tags = new HashSet<>();
    /** The item registered under id, registered new when absent. */
    public static Item of(String id) { var k = new ResourceLocation(id); return ForgeRegistries.ITEMS.containsKey(k) ? ForgeRegistries.ITEMS.getValue(k) : ForgeRegistries.ITEMS.register(k, new Item()); }
    @Override public Item m_5456_() { return this; }
    /** English name from the id: "diamond_pickaxe" → "Diamond Pickaxe". */
    public Component m_41466_() {
        // Builds a literal English name, where Minecraft returns a translatable component resolved
        // by the client.
        var b = new StringBuilder();
        for (String w : ForgeRegistries.ITEMS.getKey(this).m_135815_().split("_")) if (!w.isEmpty()) b.append(b.isEmpty() ? "" : " ").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return Component.m_237113_(b.toString());
    }
    @Override public String toString() { return ForgeRegistries.ITEMS.getKey(this).m_135815_(); }
    /** No tool needed, or a tool of high enough tier whose action digs the block's mineable tag. */
    public boolean isCorrectToolForDrops(BlockState s) {
        int need = s.m_60734_().tier;
        // Only pickaxe and axe tags count, so shovel and hoe blocks never have a correct tool
        // here.
        return need < 0 || tier >= need && (s.m_204336_(BlockTags.f_144282_) && toolActions.contains(ToolActions.PICKAXE_DIG) || s.m_204336_(BlockTags.MINEABLE_WITH_AXE) && toolActions.contains(ToolActions.AXE_DIG));
    }
}
