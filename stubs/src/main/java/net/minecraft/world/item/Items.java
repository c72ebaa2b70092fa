// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.tags.ItemTags;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

public class Items {
    public static final Item f_41852_ = Item.of("air"), f_42390_ = Item.of("diamond_pickaxe"), f_42401_ = Item.of("string"), f_42405_ = Item.of("wheat"),
        f_42413_ = Item.of("coal"), f_42415_ = Item.of("diamond"), f_42451_ = Item.of("redstone"), f_42454_ = Item.of("leather"), f_42485_ = food("porkchop"),
        f_42516_ = Item.of("paper"), f_42534_ = Item.of("lapis_lazuli"), f_42574_ = Item.of("shears"), f_42579_ = food("beef"), f_42581_ = food("chicken"),
        f_42616_ = Item.of("emerald"), f_42619_ = food("carrot"), f_42620_ = food("potato"), f_42649_ = Item.of("rabbit_hide"), f_42658_ = food("mutton"),
        f_42692_ = Item.of("quartz"), f_42697_ = food("rabbit"), f_42732_ = food("beetroot"), f_42792_ = Item.of("ancient_debris"),
        f_151050_ = Item.of("raw_iron"), f_151051_ = Item.of("raw_copper"), f_151053_ = Item.of("raw_gold");
    static {
        for (String id : "iron_ingot gold_ingot gold_nugget stick compass red_shulker_box wheat_seeds beetroot_seeds arrow feather flint ender_eye magma_cream cake".split(" ")) Item.of(id);
        for (String id : "cod salmon bread cooked_beef golden_apple enchanted_golden_apple".split(" ")) food(id);
        food("cod").tags.add(ItemTags.f_13156_); food("salmon").tags.add(ItemTags.f_13156_);
        for (DyeColor c : DyeColor.values()) Item.of(c.m_41065_() + "_wool");
        String[] kind = { "wooden", "golden", "stone", "iron", "diamond" }; int[] tier = { 0, 0, 1, 2, 3 }, uses = { 59, 32, 131, 250, 1561 };
        // Axes get only AXE_DIG, without Forge's strip, scrape and wax-off actions.
        for (int i = 0; i < kind.length; i++) { tool(kind[i] + "_pickaxe", uses[i], tier[i], ToolActions.PICKAXE_DIG); tool(kind[i] + "_axe", uses[i], tier[i], ToolActions.AXE_DIG); }
        // Shears and sword get no tool actions here, while Forge gives them shearing and
        // sword-digging actions.
        tool("shears", 238, -1); tool("iron_sword", 250, -1); tool("crossbow", 465, -1); tool("iron_boots", 195, -1); tool("turtle_helmet", 275, -1);
    }
    /**
     * Marks the item edible with no nutrition or saturation, which Minecraft's food properties
     * carry.
     */
    private static Item food(String id) { var i = Item.of(id); i.edible = true; return i; }
    private static void tool(String id, int maxDamage, int tier, ToolAction... actions) { var i = Item.of(id); i.maxDamage = maxDamage; i.tier = tier; i.toolActions.addAll(List.of(actions)); }
}
