// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/**
 * Writable, and DEDICATED_SERVER until ModLoader.load sets it; Forge fixes it at launch.
 */
public final class FMLEnvironment { public static volatile Dist dist = Dist.DEDICATED_SERVER; private FMLEnvironment() {} }
