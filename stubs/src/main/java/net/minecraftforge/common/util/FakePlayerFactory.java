// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import net.minecraft.server.level.ServerLevel;

public class FakePlayerFactory {
    private static final Map<ServerLevel, FakePlayer> PLAYERS = new WeakHashMap<>();
    private static final GameProfile MINECRAFT = new GameProfile(UUID.nameUUIDFromBytes("FakePlayer:[Minecraft]".getBytes(StandardCharsets.UTF_8)), "[Minecraft]");
    /**
     * Entries here disappear once a level is garbage collected, whereas Forge removes them when
     * the level unloads.
     */
    public static synchronized FakePlayer getMinecraft(ServerLevel level) { return PLAYERS.computeIfAbsent(level, l -> new FakePlayer(l, MINECRAFT)); }
}
