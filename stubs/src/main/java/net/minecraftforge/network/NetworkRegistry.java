// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.network;

import java.util.concurrent.Executor;
import java.util.function.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    /** The server player whose client runs in this process (null = none) and that client's thread (null = none). */
    public static volatile ServerPlayer clientPlayer;
    public static volatile Executor clientThread;
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        String v = version.get(); // both ends of this process speak v: each must accept it
        // Forge checks these predicates against the remote side's version during connection, not
        // against its own version at creation.
        if (!clientAccepts.test(v) || !serverAccepts.test(v)) throw new IllegalStateException("Channel " + name + " refuses its own version " + v);
        return new SimpleChannel();
    }
    private NetworkRegistry() {}
}
