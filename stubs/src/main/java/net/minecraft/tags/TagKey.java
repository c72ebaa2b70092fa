// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

/** Membership lives with the members: blocks and items hold the tags they belong to. */
public record TagKey<T>(ResourceLocation registry, ResourceLocation location) {
    static <T> TagKey<T> of(String registry, String id) { return new TagKey<>(new ResourceLocation(registry), new ResourceLocation(id)); }
}
