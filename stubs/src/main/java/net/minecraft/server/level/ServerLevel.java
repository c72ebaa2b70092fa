// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.UUID;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    public final MinecraftServer server; private final DimensionDataStorage storage;
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir) { super(dimension, false); this.server = server; storage = new DimensionDataStorage(dataDir); }
    public DimensionDataStorage m_8895_() { return storage; }
    public Entity m_8791_(UUID id) { return entities().stream().filter(e -> e.m_20148_().equals(id)).findFirst().orElse(null); }
    /** Returns how many players (within 32 blocks) the particles were sent to. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Nothing is sent in this stub: it only counts the players in range, where Minecraft sends
        // each of them a particle packet.
        return (int) server.m_6846_().m_11314_().stream().filter(p -> p.m_9236_() == this && p.m_20275_(x, y, z) <= 1024).count();
    }
    public void tick() { dayTime++; entities().forEach(Entity::tick); }
}
