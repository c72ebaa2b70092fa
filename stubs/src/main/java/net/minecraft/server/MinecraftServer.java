// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.LockSupport;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

/** The dedicated/integrated server: levels, players, saved data, commands and the 20-tick loop. */
public class MinecraftServer implements Executor {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList players = new PlayerList(); private final GameProfileCache profiles; private final Commands commands = new Commands();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>(); private volatile boolean halted; private long ticks;
    public MinecraftServer(Path worldDir) {
        // Only these two levels exist here, so the End key gives null; Minecraft also loads the
        // End.
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_, worldDir.resolve("data")));
        levels.put(Level.f_46429_, new ServerLevel(this, Level.f_46429_, worldDir.resolve("DIM-1/data")));
        profiles = new GameProfileCache(worldDir.resolve("usercache.json"));
    }
    public void start() {
        // This stub posts only these two events; Forge also posts ServerAboutToStartEvent and
        // ServerStartingEvent earlier.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }
    public void tick() {
        long deadline = System.nanoTime() + 50_000_000L;
        for (Runnable r; (r = tasks.poll()) != null;) r.run();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, () -> System.nanoTime() < deadline, this));
        levels.values().forEach(ServerLevel::tick);
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, () -> System.nanoTime() < deadline, this));
        if (++ticks % 6000 == 0) save();
    }
    public void runLoop() {
        for (long next = System.nanoTime(); !halted;) { tick(); next += 50_000_000L; long wait = next - System.nanoTime(); if (wait > 0) LockSupport.parkNanos(wait); else next = System.nanoTime(); }
    }
    /**
     * waitForServer is ignored here; Minecraft's halt(true) also joins the server thread.
     */
    public void m_7570_(boolean waitForServer) { halted = true; }
    public boolean halted() { return halted; }
    public void stop() {
        players.m_11314_().forEach(this::logout); save();
        // Forge posts ServerStoppingEvent before this; the stub skips it.
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
    public void save() { levels.values().forEach(l -> l.m_8895_().save()); profiles.save(); }
    @Override public void execute(Runnable task) { tasks.add(task); }

    public ServerPlayer login(String name, int permissionLevel) {
        var profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        var old = players.m_11259_(profile.getId()); if (old != null) logout(old);
        var p = new ServerPlayer(this, m_129783_(), profile); p.permissionLevel = permissionLevel; p.m_6034_(.5, 64, .5);
        players.m_11314_().add(p); profiles.add(profile); m_129783_().addFreshEntity(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p)); return p;
    }
    public void logout(ServerPlayer p) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        p.disconnected = true; players.m_11314_().remove(p); p.m_9236_().remove(p);
    }
    public CommandSourceStack console() { return new CommandSourceStack(this, null, 4); }
    public Commands m_129892_() { return commands; }
    public PlayerList m_6846_() { return players; }
    public GameProfileCache m_129927_() { return profiles; }
    public final ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
}
