// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.common.util;

public final class LazyOptional<T> {
    private final T value;
    /**
     * Holds the value eagerly, while Forge's LazyOptional resolves a supplier lazily and can be
     * invalidated.
     */
    public LazyOptional(T value) { this.value = value; }
    public T orElse(T other) { return value != null ? value : other; }
}
