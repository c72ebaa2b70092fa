// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.level.block;

import net.minecraft.tags.TagKey;
import static net.minecraft.tags.BlockTags.*;
import static net.minecraft.tags.ItemTags.f_13182_;

public class Blocks {
    public static final Block AIR = b("air", 0, -1, "air"), f_50069_ = b("stone", 1.5f, 0, "cobblestone", f_144282_);
    public static final CropBlock f_50092_ = new CropBlock("wheat", "wheat_seeds", "wheat"), f_50249_ = new CropBlock("carrots", "carrot", "carrot"),
        f_50250_ = new CropBlock("potatoes", "potato", "potato"), f_50444_ = new CropBlock("beetroots", "beetroot_seeds", "beetroot");
    static {
        // ore: its drop and the tool tier it needs
        for (String o : "coal:coal:0 iron:raw_iron:1 copper:raw_copper:1 gold:raw_gold:2 diamond:diamond:2 emerald:emerald:2 redstone:redstone:2 lapis:lapis_lazuli:1".split(" ")) {
            // Each ore yields a single item here, while Minecraft's loot tables give several raw
            // copper, redstone or lapis.
            String[] p = o.split(":"); b(p[0] + "_ore", 3, Integer.parseInt(p[2]), p[1], f_144282_); b("deepslate_" + p[0] + "_ore", 4.5f, Integer.parseInt(p[2]), p[1], f_144282_);
        }
        b("nether_gold_ore", 3, 0, "gold_nugget", f_144282_); b("nether_quartz_ore", 3, 0, "quartz", f_144282_); b("ancient_debris", 30, 3, null, f_144282_);
        for (String w : new String[] { "oak", "birch", "spruce" }) {
            // Leaves drop nothing here without silk touch, whereas Minecraft's leaves sometimes
            // drop saplings and sticks.
            b(w + "_log", 2, -1, null, f_13106_, MINEABLE_WITH_AXE).m_5456_().tags.add(f_13182_); b(w + "_leaves", .2f, -1, "air", f_13035_); b(w + "_sapling", 0, -1, null);
        }
        b("dirt", .5f, -1, null); b("grass_block", .6f, -1, "dirt"); b("cobblestone", 2, 0, null, f_144282_); b("deepslate", 3, 0, "cobbled_deepslate", f_144282_);
        b("cobbled_deepslate", 3.5f, 0, null, f_144282_); b("bedrock", -1, -1, "air"); b("crafting_table", 2.5f, -1, null, MINEABLE_WITH_AXE);
        b("anvil", 5, 0, null, f_144282_); b("iron_block", 5, 1, null, f_144282_); b("furnace", 3.5f, 0, null, f_144282_);
        b("chest", 2.5f, -1, null, MINEABLE_WITH_AXE).container = true; b("barrel", 2.5f, -1, null, MINEABLE_WITH_AXE).container = true;
    }
    @SafeVarargs private static Block b(String id, float speed, int tier, String drop, TagKey<Block>... tags) { return new Block(id, id, speed, tier, drop == null ? id : drop, tags); }
}
