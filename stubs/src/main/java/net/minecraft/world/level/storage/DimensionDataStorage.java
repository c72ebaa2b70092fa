// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.world.level.saveddata.SavedData;

/** Each SavedData lives in <dir>/<name>.dat as SNBT {data:{...}}, read on first use, written by save() when dirty. */
public class DimensionDataStorage {
    private final Path dir; private final Map<String, SavedData> cache = new HashMap<>();
    public DimensionDataStorage(Path dir) { this.dir = dir; }
    @SuppressWarnings("unchecked")
    public synchronized <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        if (!cache.containsKey(name)) {
            Path f = dir.resolve(name + ".dat"); T t = null;
            if (Files.exists(f)) try { t = load.apply(TagParser.m_129359_(Files.readString(f)).m_128469_("data")); } catch (Exception e) { System.err.println("Error loading saved data " + f + ": " + e); }
            cache.put(name, t);
        }
        return (T) cache.get(name);
    }
    public synchronized <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T t = m_164858_(load, name); if (t == null) cache.put(name, t = create.get()); return t;
    }
    public synchronized void save() {
        cache.forEach((name, d) -> { if (d != null && d.m_77764_()) try {
            var tag = new CompoundTag(); tag.m_128365_("data", d.m_7176_(new CompoundTag()));
            // A write failure throws here and ends the loop, whereas Minecraft logs the error and
            // writes gzip-compressed binary NBT instead of SNBT text.
            Files.createDirectories(dir); Files.writeString(dir.resolve(name + ".dat"), tag.toString()); d.m_77760_(false);
        } catch (IOException e) { throw new UncheckedIOException(e); } });
    }
}
