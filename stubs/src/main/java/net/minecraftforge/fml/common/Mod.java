// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.fml.common;

import java.lang.annotation.*;
import net.minecraftforge.api.distmarker.Dist;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface Mod {
    String value();
    /** The loader registers the class's static listeners on the named bus when value holds the running Dist. */
    @Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
    @interface EventBusSubscriber { String modid() default ""; Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER}; Bus bus() default Bus.FORGE; enum Bus { FORGE, MOD } }
}
