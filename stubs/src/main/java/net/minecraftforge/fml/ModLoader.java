// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.fml;

import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

/** Plain loader: reads every META-INF/mods.toml on the classpath, registers the subscribers of its root and builds its @Mod classes. */
public final class ModLoader {
    public static final IEventBus MOD_BUS = new EventBus();
    private static boolean loaded;
    public static synchronized void load(Dist dist) {
        if (loaded) return; loaded = true; FMLEnvironment.dist = dist;
        ClassLoader cl = ModLoader.class.getClassLoader(); List<Class<?>> classes = new ArrayList<>();
        try {
            for (URL u : Collections.list(cl.getResources("META-INF/mods.toml"))) {
                String table = "";
                for (String l : new String(u.openStream().readAllBytes(), StandardCharsets.UTF_8).split("\n")) { l = l.trim();
                    // Only quoted modId lines inside [[mods]] tables are read, whereas Forge
                    // parses the whole TOML file.
                    if (l.startsWith("[")) table = l; else if (table.equals("[[mods]]") && l.matches("modId\\s*=\\s*\"[^\"]+\".*")) ModList.ids.add(l.replaceAll("[^\"]*\"([^\"]+)\".*", "$1")); }
                String s = u.toString(); Path root = s.startsWith("jar:") ? FileSystems.newFileSystem(Path.of(new URI(s.substring(4, s.indexOf("!/"))))).getPath("/") : Path.of(u.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) { for (Path p : files.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                    // A byte search for the annotation's internal name picks the candidate
                    // classes, where Forge uses its scanned annotation data.
                    if (!new String(Files.readAllBytes(p), StandardCharsets.ISO_8859_1).contains("net/minecraftforge/fml/common/Mod")) continue;
                    String n = root.relativize(p).toString(); n = n.substring(0, n.length() - 6).replace('/', '.');
                    try { classes.add(Class.forName(n, false, cl)); } catch (ClassNotFoundException | LinkageError e) {} } }
            }
            for (Class<?> c : classes) { Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
                // The modid element is ignored here; Forge registers a subscriber only for the mod
                // named there.
                if (s != null && Arrays.asList(s.value()).contains(dist)) (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(c); }
            for (Class<?> c : classes) { Mod m = c.getAnnotation(Mod.class); if (m == null) continue;
                if (!ModList.ids.contains(m.value())) throw new IllegalStateException("@Mod(\"" + m.value() + "\") has no [[mods]] entry in a META-INF/mods.toml");
                c.getDeclaredConstructor().newInstance(); }
        } catch (Exception e) { throw new IllegalStateException("Mod loading failed", e); }
    }
    private ModLoader() {}
}
