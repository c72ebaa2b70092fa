// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public final class MinecraftForge { public static final IEventBus EVENT_BUS = new EventBus(); private MinecraftForge() {} }
