// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.entity.animal;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Sheep extends Animal {
    public DyeColor color = DyeColor.WHITE; private boolean sheared;
    public Sheep(EntityType<? extends Sheep> type, Level level) { super(type, level, 1.3f, 8, List.of(Items.f_42405_), List.of(Items.f_42658_)); }
    public DyeColor m_29874_() { return color; }
    public void m_29878_(boolean s) { sheared = s; }
    public boolean m_6220_() { return m_6084_() && !sheared && !m_6162_(); }
    /**
     * Drops one wool block, where Minecraft's shearing drops one to three.
     */
    public void dropWool() { m_5552_(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", color.m_41065_() + "_wool"))), 1); }
    @Override protected void dropLoot() { super.dropLoot(); if (!sheared) dropWool(); }
}
