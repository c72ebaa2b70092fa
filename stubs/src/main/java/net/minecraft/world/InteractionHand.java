// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world;

public enum InteractionHand { MAIN_HAND, OFF_HAND }
