// Stand-in of the optional mod CalteVel Farmer, not its real code: just enough for the mod to run here.
package nl.caltevel.farmer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

public class TaintedAnimalEvents {
    static { ForgeRegistries.ITEMS.register(new ResourceLocation("caltevel_farmer", "zedvirus_cure"), new Item()); }
    public static boolean isTainted(Animal a) { return a.getPersistentData().m_128441_("GZTaintedAnimal"); }
}
