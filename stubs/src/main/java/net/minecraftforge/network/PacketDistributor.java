// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.network;

import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public enum PacketDistributor {
    PLAYER;
    /**
     * Resolves the player at once, while Forge calls the supplier only when sending.
     */
    public PacketTarget with(Supplier<ServerPlayer> player) { return new PacketTarget(player.get()); }
    public record PacketTarget(ServerPlayer player) {}
}
