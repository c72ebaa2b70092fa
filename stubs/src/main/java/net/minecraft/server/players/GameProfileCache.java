// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.server.players;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;

/** Names seen, case-insensitive, kept in a JSON file ([{"name":..,"uuid":..}]). */
public class GameProfileCache {
    private final Path file; private final Map<String, GameProfile> byName = new LinkedHashMap<>();
    public GameProfileCache(Path file) {
        this.file = file;
        if (Files.exists(file)) try { for (var e : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) { var o = e.getAsJsonObject(); add(new GameProfile(UUID.fromString(o.get("uuid").getAsString()), o.get("name").getAsString())); } }
        catch (IOException e) { throw new UncheckedIOException(e); }
    }
    /**
     * Only names already cached are found; Minecraft's cache can also look an unknown name up
     * through the profile service.
     */
    public synchronized Optional<GameProfile> m_10996_(String name) { return Optional.ofNullable(byName.get(name.toLowerCase(Locale.ROOT))); }
    public synchronized void add(GameProfile p) { byName.put(p.getName().toLowerCase(Locale.ROOT), p); }
    public synchronized void save() {
        var a = new JsonArray(); for (var p : byName.values()) { var o = new JsonObject(); o.addProperty("name", p.getName()); o.addProperty("uuid", p.getId().toString()); a.add(o); }
        try { Files.createDirectories(file.getParent()); Files.writeString(file, a.toString()); } catch (IOException e) { throw new UncheckedIOException(e); }
    }
}
