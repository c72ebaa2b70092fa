// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.entity.animal;

import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Chicken extends Animal {
    /**
     * Only wheat seeds feed it, and no feathers drop, unlike Minecraft.
     */
    public Chicken(EntityType<? extends Chicken> type, Level level) { super(type, level, .7f, 4, List.of(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", "wheat_seeds"))), List.of(Items.f_42581_)); }
}
