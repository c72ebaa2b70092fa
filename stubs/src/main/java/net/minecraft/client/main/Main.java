// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.NetworkRegistry;

/** Client launcher: an integrated server with the local player, a 20 ticks/s client loop, input from stdin. */
public class Main {
    /**
     * Runs a headless client and an integrated server in one process and takes its input as text
     * lines from stdin, unlike Minecraft's launcher, which opens a window and reads the keyboard
     * and mouse.
     */
    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        ModLoader.load(Dist.CLIENT);
        ModLoader.MOD_BUS.post(new RegisterKeyMappingsEvent());
        Minecraft mc = Minecraft.m_91087_();
        MinecraftServer server = new MinecraftServer(Path.of("world"));
        server.start();
        // The connection exists before the login event, as in the game, so the login's packets reach this client.
        NetworkRegistry.clientThread = mc;
        MinecraftForge.EVENT_BUS.register(Main.class);
        ServerPlayer sp = server.login("Dev", 4);
        mc.f_91073_ = new ClientLevel(sp.m_9236_());
        mc.f_91074_ = new LocalPlayer(mc.f_91073_, sp.m_36316_());
        mc.f_91074_.m_6034_(sp.m_20185_(), sp.m_20186_(), sp.m_20189_());
        mc.connection = new ClientPacketListener();
        Thread serverThread = new Thread(server::runLoop, "Server thread");
        serverThread.start();
        Thread input = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) { String l = line.trim(); mc.execute(() -> input(mc, server, sp, l)); }
            } catch (Exception e) { e.printStackTrace(); }
        }, "Input");
        input.setDaemon(true);
        input.start();
        int rc = 0;
        try {
            while (mc.running() && !server.halted()) {
                // Renders one frame per 50 ms tick, unlike Minecraft, whose client draws frames
                // apart from its 20 ticks a second.
                long next = System.nanoTime() + 50_000_000L;
                mc.tick();
                mc.render();
                Thread.sleep(Math.max(0, (next - System.nanoTime()) / 1_000_000L));
            }
        } catch (Throwable t) { t.printStackTrace(); rc = 1; }
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.connection = null;
        NetworkRegistry.clientPlayer = null;
        NetworkRegistry.clientThread = null;
        server.m_7570_(false);
        serverThread.join();
        server.stop();
        System.exit(rc);
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void attach(PlayerEvent.PlayerLoggedInEvent e) {
        if (NetworkRegistry.clientPlayer == null && e.getEntity() instanceof ServerPlayer p) NetworkRegistry.clientPlayer = p;
    }

    private static void input(Minecraft mc, MinecraftServer server, ServerPlayer sp, String line) {
        String[] w = line.split(" ");
        String rest = line.substring(w[0].length()).trim();
        try {
            if (line.startsWith("/")) server.execute(() -> server.m_129892_().performCommand(sp.commandSource(), line));
            else switch (w[0]) {
                case "key" -> mc.key(Integer.parseInt(w[1]));
                case "click" -> mc.click(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0);
                case "release" -> mc.release(Double.parseDouble(w[1]), Double.parseDouble(w[2]), 0);
                case "drag" -> mc.drag(Double.parseDouble(w[1]), Double.parseDouble(w[2]));
                case "scroll" -> mc.scroll(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                case "type" -> mc.type(rest);
                case "screenshot" -> Screenshot.m_92295_(mc.f_91069_, rest.endsWith(".png") ? rest : rest + ".png", mc.m_91385_(), c -> System.out.println(c.getString()));
                case "stop" -> mc.m_91395_();
                case "" -> {}
                default -> System.out.println("Unknown input: " + line);
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) { System.out.println("Bad input: " + line); }
    }
}
