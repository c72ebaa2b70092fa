/*
 * Test helpers that start a server in a temporary world, run chat commands and client requests as
 * a player, and read back the chat lines and state packets that player received.
 */
package nl.caltevel.skills;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;

/** Loads the mod once on the stand-in host and starts servers on it, as the launchers do. */
final class Host {
    static MinecraftServer server(Path world) { ModLoader.load(Dist.DEDICATED_SERVER); var s = new MinecraftServer(world); s.start(); return s; }
    static MinecraftServer server() { try { return server(Files.createTempDirectory("world")); } catch (Exception e) { throw new IllegalStateException(e); } }
    /** Runs a command line as the player; returns the chat lines it caused. */
    static List<String> run(ServerPlayer p, String line) { int before = p.messages.size(); p.f_8924_.m_129892_().performCommand(p.commandSource(), line); return List.copyOf(p.messages.subList(before, p.messages.size())); }
    /**
     * Returns an empty string when no message has arrived yet.
     */
    static String last(ServerPlayer p) { return p.messages.isEmpty() ? "" : p.messages.get(p.messages.size() - 1); }
    /** Sends a client request from p and lets the server run it (the channel throttles a player to one request per 100 ms). */
    static void request(ServerPlayer p, String op, String value, int number, long nonce) {
        // The 110 ms pause keeps back-to-back requests clear of the channel's 100 ms limit.
        try { Thread.sleep(110); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        // Setting clientPlayer makes the request come from p; the tick then lets the server handle
        // it before the caller reads the results.
        NetworkRegistry.clientPlayer = p; Network.request(op, value, number, nonce); p.f_8924_.tick();
    }
    /** The JSON texts of the state packets sent to p. */
    static List<String> packets(ServerPlayer p) { return p.packets.stream().map(m -> ((Network.State) m).json()).toList(); }
    private Host() {}
}
