// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/** A server player with no connection; it is not in the player list nor in the level's entities. */
public class FakePlayer extends ServerPlayer {
    /**
     * Keeps all ServerPlayer behaviour, while Forge's FakePlayer overrides it to be invulnerable
     * and ignore stats.
     */
    public FakePlayer(ServerLevel level, GameProfile profile) { super(level.server, level, profile); }
}
