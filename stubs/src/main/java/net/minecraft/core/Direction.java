// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.core;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);
    public enum Axis { X, Y, Z }
    /** Unit normal. */
    public final int x, y, z;
    Direction(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }
    public Axis m_122434_() { return x != 0 ? Axis.X : y != 0 ? Axis.Y : Axis.Z; }
    /** Horizontal facing for a yaw in degrees (0 = south, 90 = west). */
    public static Direction fromYaw(float yaw) { return new Direction[] { SOUTH, WEST, NORTH, EAST }[Math.floorMod(Math.round(yaw / 90), 4)]; }
}
