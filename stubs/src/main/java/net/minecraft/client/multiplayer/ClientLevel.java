// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** The client's view of a level; entities are looked up in the integrated server's level. */
public class ClientLevel extends Level {
    private final Level server;
    public ClientLevel(Level server) { super(server.m_46472_(), true); this.server = server; }
    @Override public Entity m_6815_(int id) { return server.m_6815_(id); }
}
