/*
 * Decides whether a player may use a crafted item, recipe, placement or extractable block. The
 * answer depends on which skill nodes list that id and whether the player has a rank in any of
 * them. rebuild inverts the current config into lookups from id to node ids and must run after the
 * config changes; ids listed nowhere are always allowed. transaction is the entry point for
 * container clicks: it gates only output slots, checking the result item and, for one vehicle
 * crafting table, also the recipe selected in the menu. Each denial can send a throttled LOCKED
 * message.
 */
package nl.caltevel.skills;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.SmithingMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.registries.ForgeRegistries;

public final class Gates {
    private static Map<String,List<String>> items = Map.of();
    private static Map<String,List<String>> recipes = Map.of();
    private static Map<String,List<String>> resources = Map.of();
    /**
     * Caches, per menu class, the reflected getSelectedRecipe method, or empty if the lookup
     * failed. rebuild clears it.
     */
    private static final Map<Class<?>,Optional<Method>> selected = new HashMap<>();

    public static void rebuild() {
        var i = new HashMap<String,List<String>>(); var r = new HashMap<String,List<String>>();
        for (var n : SkillConfig.current.nodes().values()) {
            for (String item : n.items) i.computeIfAbsent(item,k->new ArrayList<>()).add(n.id);
            for (String recipe : n.recipes) r.computeIfAbsent(recipe,k->new ArrayList<>()).add(n.id);
        }
        items = i; recipes = r;
        var resourceMap = new HashMap<String,List<String>>();
        for (var n : SkillConfig.current.nodes().values()) for (String resource : n.resources) resourceMap.computeIfAbsent(resource,k->new ArrayList<>()).add(n.id);
        resources = resourceMap; selected.clear();
    }
    /**
     * recipe selects the recipe map instead of the item map. A player passes if p.m_7500_() is
     * true, if the id is unlisted, or if they hold a rank above zero in any listing node; one
     * owned node is enough.
     */
    public static boolean allowed(ServerPlayer p, String id, boolean recipe) {
        if (p.m_7500_()) return true;
        List<String> nodes = (recipe ? recipes : items).getOrDefault(id, List.of());
        if (nodes.isEmpty()) return true;
        for (String node : nodes) if (Skills.rank(p,node)>0) return true;
        // The message is sent only when Skills.throttle with key "locked" and 1500 allows it. It
        // names every listing node, joined by " / ".
        if (Skills.throttle(p,"locked",1500)) Skills.message(p,"LOCKED — requires "+nodes.stream().map(k->SkillConfig.current.nodes().get(k).name).reduce((a,b)->a+" / "+b).orElse(id)+". Open F9 Skills");
        return false;
    }
    /**
     * Matches exactly eight ids, the plain and deepslate forms of coal, iron, copper and redstone
     * ore. These are never gated.
     */
    public static boolean publicOre(String id) { return id.matches("minecraft:(deepslate_)?(coal|iron|copper|redstone)_ore"); }
    public static boolean restrictedResource(String id) { return !publicOre(id) && resources.containsKey(id); }
    public static boolean resource(ServerPlayer p,String id) {
        if (p.m_7500_() || publicOre(id)) return true;
        List<String> nodes = resources.getOrDefault(id, List.of());
        if (nodes.isEmpty()) return true;
        for (String node : nodes) if (Skills.rank(p,node)>0) return true;
        // Unlike allowed, this message names only the first listing node, even when several nodes
        // unlock the block.
        if (Skills.throttle(p,"resource_lock",1500)) Skills.message(p,"LOCKED — extraction requires "+SkillConfig.current.nodes().get(nodes.get(0)).name);
        return false;
    }
    /**
     * Checks the item's registry key as a string, for example "minecraft:iron_ingot", against the
     * item map.
     */
    public static boolean result(ServerPlayer p, ItemStack stack) { return allowed(p,ForgeRegistries.ITEMS.getKey(stack.m_41720_()).toString(),false); }
    public static boolean recipe(ServerPlayer p, String id) { return allowed(p,id,true); }
    public static boolean placement(ServerPlayer p,String id) {
        // Placement is gated only if some listing node has its placement flag set and the player
        // has rank 0 in it. In that case allowed decides, and it still passes if another listing
        // node is owned.
        for (String node : items.getOrDefault(id,List.of())) if (SkillConfig.current.nodes().get(node).placement && Skills.rank(p,node)==0) return allowed(p,id,false);
        return true;
    }
    /**
     * Result slots of other mods are matched by class-name strings, so this class references none
     * of their types.
     */
    public static boolean output(Slot s) {
        String c=s.getClass().getName();
        return s instanceof ResultSlot || c.startsWith("slimeknights.tconstruct.tables.menu.slot.")&&c.contains("ResultSlot")
            || c.equals("io.github.foundationgames.automobility.screen.AutoMechanicTableScreenHandler$OutputSlot")
            || c.equals("vectorwing.farmersdelight.common.block.entity.container.CookingPotResultSlot");
    }
    public static boolean transaction(AbstractContainerMenu menu,int index,ClickType type,Player pl) {
        if (!(pl instanceof ServerPlayer p)||SkillConfig.current==null) return true;
        // PICKUP_ALL is checked as a PICKUP on every output slot; if any one slot is denied, the
        // whole click is denied.
        if (type==ClickType.PICKUP_ALL) { for (Slot s:menu.f_38839_) if (output(s)&&!transaction(menu,s.f_40219_,ClickType.PICKUP,pl)) return false; return true; }
        // Indices outside the menu's slot list are not gated.
        if (index<0||index>=menu.f_38839_.size()) return true;
        // slot 3 of the smithing table is its result slot
        Slot slot=menu.m_38853_(index); boolean out=output(slot)||menu instanceof SmithingMenu&&index==3;
        if (!out) return true;
        // The item in the output slot is checked first; for the vehicle table, a recipe check
        // follows.
        if (!result(p,slot.m_7993_())) return false;
        if (menu.getClass().getName().equals("io.github.foundationgames.automobility.screen.AutoMechanicTableScreenHandler")) {
            // the selected vehicle recipe is only reachable through reflection
            try {
                var m=selected.computeIfAbsent(menu.getClass(),c->{ try { return Optional.of(c.getMethod("getSelectedRecipe")); } catch(Exception ignored){return Optional.empty();} });
                // If the method could not be found, the click is denied rather than allowed. Any
                // exception while invoking it also denies the click, with a message throttled at
                // 30000 under key "auto_bridge".
                if (m.isEmpty()) return false;
                Object o=m.get().invoke(menu);
                // Only an Optional holding a Recipe is checked, using its m_6423_() string as the
                // recipe id; any other return value passes.
                if (o instanceof Optional<?> opt && opt.orElse(null) instanceof Recipe<?> rec) return recipe(p,rec.m_6423_().toString());
                return true;
            } catch(Exception e) { if (Skills.throttle(p,"auto_bridge",30000)) Skills.message(p,"Vehicle crafting temporarily unavailable: integration query failed"); return false; }
        }
        return true;
    }
}
