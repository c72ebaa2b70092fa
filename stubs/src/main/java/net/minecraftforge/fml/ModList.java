// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.fml;

import java.util.*;

public final class ModList {
    static final Set<String> ids = new HashSet<>(List.of("minecraft", "forge"));
    private static final ModList INSTANCE = new ModList();
    static { // an optional mod counts as loaded when its stand-in is on the classpath
        Map.of("firstaid", "ichttt.mods.firstaid.api.CapabilityExtendedHealthSystem", "caltevel_farmer", "nl.caltevel.farmer.TaintedAnimalEvents",
                "caltevel_racing", "nl.caltevel.racing.VehicleDamageSystem", "automobility", "io.github.foundationgames.automobility.entity.AutomobileEntity")
            .forEach((id, c) -> { try { Class.forName(c, true, ModList.class.getClassLoader()); ids.add(id); } catch (ClassNotFoundException | LinkageError e) {} });
    }
    public static ModList get() { return INSTANCE; }
    public boolean isLoaded(String id) { return ids.contains(id); }
}
