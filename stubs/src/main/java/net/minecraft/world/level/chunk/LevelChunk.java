// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.level.chunk;

/**
 * A record of chunk coordinates only, unlike Minecraft's chunk, which holds blocks and entities.
 */
public record LevelChunk(int x, int z) {}
