// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.common.capabilities;

import java.util.function.Function;
import net.minecraft.world.entity.Entity;

/** A capability with the provider that attaches it: the value an entity gets (or null when it has none). */
public class Capability<T> {
    private final Function<Entity, T> provider;
    public Capability(Function<Entity, T> provider) { this.provider = provider; }
    /**
     * Forge's Capability has no such method; it attaches providers through
     * AttachCapabilitiesEvent.
     */
    public T attach(Entity e) { return provider.apply(e); }
}
