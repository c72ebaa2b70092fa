// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.level;

public record ChunkPos(int x, int z) {
    @Override public String toString() { return "[" + x + ", " + z + "]"; }
}
