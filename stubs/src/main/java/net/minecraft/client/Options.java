// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Options {
    public boolean f_92062_;
    /** Mappings registered through RegisterKeyMappingsEvent. */
    public final List<KeyMapping> keyMappings = new CopyOnWriteArrayList<>();
}
