/*
 * Loads a fixed map of recipe preview entries from a bundled JSON resource, and builds item stacks
 * for icons from an item id and optional NBT text. The map is read once when the class initialises
 * and is immutable afterwards; get returns null for ids not in it.
 */
package nl.caltevel.skills.client;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;

final class RecipeIcons {
    /**
     * Gson fills item, tag and name by matching JSON keys; absent keys stay null.
     */
    static final class Preview { String item, tag, name; }
    private static final Map<String, Preview> previews = load();
    private static Map<String, Preview> load() {
        // Any exception, including a missing resource that leaves in null, yields an empty map
        // rather than failing class initialisation.
        try (InputStream in = RecipeIcons.class.getResourceAsStream("/defaults/recipe-previews.json")) {
            var map = new HashMap<String, Preview>();
            var gson = new Gson();
            JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(),
                    gson.fromJson(e.getValue(), Preview.class)));
            return Map.copyOf(map);
        } catch (Exception ignored) { return Map.of(); }
    }
    static Preview get(String id) { return previews.get(id); }

    static ItemStack stack(String id, String nbt) {
        // A null id is treated as "", and an id that fails to parse or isn't registered falls back
        // to Items.f_42516_.
        var key = ResourceLocation.m_135820_(id == null ? "" : id);
        var item = key != null && ForgeRegistries.ITEMS.containsKey(key)
            ? ForgeRegistries.ITEMS.getValue(key) : Items.f_42516_;
        var stack = new ItemStack(item);
        if (nbt != null && !nbt.isBlank()) {
            try { stack.m_41751_(TagParser.m_129359_(nbt)); } catch (Exception ignored) { /* fallback to base item */ }
        }
        return stack;
    }
}
