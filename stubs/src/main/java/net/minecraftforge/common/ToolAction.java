// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.common;

/**
 * Actions are equal by name here, while Forge interns them through ToolAction.get.
 */
public record ToolAction(String name) {}
