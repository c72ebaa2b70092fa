// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.fml.loading;

import java.io.*;
import java.nio.file.*;

public enum FMLPaths {
    CONFIGDIR("config");
    private final String dir;
    FMLPaths(String dir) { this.dir = dir; }
    /**
     * Resolves against the working directory and creates it on every call.
     */
    public Path get() { try { return Files.createDirectories(Path.of(dir)); } catch (IOException e) { throw new UncheckedIOException(e); } }
}
