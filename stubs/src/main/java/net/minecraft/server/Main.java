// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.server;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** Dedicated server with one logged-in operator (name = first argument); each stdin line is a command that player runs, "stop" or EOF halts. */
public class Main {
    public static void main(String[] args) throws Exception {
        String name = args.length > 0 ? args[0] : "Steve";
        ModLoader.load(Dist.DEDICATED_SERVER);
        MinecraftServer server = new MinecraftServer(Path.of("world")); server.start();
        if (!server.halted()) { // a halt during start (the smoke run) goes straight to stop
            ServerPlayer player = server.login(name, 4);
            Thread input = new Thread(() -> { try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null && !(line = line.trim()).equals("stop"); ) {
                        // Each stdin line runs as the logged-in player's command. A real dedicated
                        // server console runs commands from the server's own source, with no
                        // player.
                        String command = line; if (!command.isEmpty()) server.execute(() -> server.m_129892_().performCommand(player.commandSource(), command)); }
                } catch (IOException e) { e.printStackTrace(); }
                server.execute(() -> server.m_7570_(false)); }, "Server console"); // the halt queues behind the commands
            input.setDaemon(true); input.start(); server.runLoop();
        }
        server.stop(); System.exit(0);
    }
}
