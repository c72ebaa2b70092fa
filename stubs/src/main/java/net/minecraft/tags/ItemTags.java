// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.tags;

import net.minecraft.world.item.Item;

public class ItemTags {
    public static final TagKey<Item> f_13156_ = TagKey.of("item", "fishes"), f_13182_ = TagKey.of("item", "logs");
}
