// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.api.distmarker;

public enum Dist { CLIENT, DEDICATED_SERVER }
