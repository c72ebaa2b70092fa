// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package com.mojang.blaze3d.platform;

public class InputConstants { public enum Type { KEYSYM } }
