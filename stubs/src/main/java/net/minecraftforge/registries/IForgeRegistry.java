// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.registries;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

/** Id ↔ value; a defaulted registry answers unknown ids and values with its default entry. */
public class IForgeRegistry<T> {
    private final Map<ResourceLocation, T> values = new ConcurrentHashMap<>(); private final Map<T, ResourceLocation> keys = Collections.synchronizedMap(new IdentityHashMap<>());
    private final ResourceLocation fallback;
    IForgeRegistry(ResourceLocation fallback) { this.fallback = fallback; }
    /**
     * Accepts registrations at any time and overwrites existing ids; Forge allows them only during
     * its registry events.
     */
    public <V extends T> V register(ResourceLocation id, V value) { values.put(id, value); keys.put(value, id); return value; }
    public ResourceLocation getKey(T value) { return keys.getOrDefault(value, fallback); }
    public T getValue(ResourceLocation id) { T v = values.get(id); return v != null || fallback == null ? v : values.get(fallback); }
    public boolean containsKey(ResourceLocation id) { return values.containsKey(id); }
}
