// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;

public class MobEffects {
    public static final MobEffect f_19596_ = of("speed"), f_19598_ = of("haste"), f_19607_ = of("fire_resistance"), f_19608_ = of("water_breathing"), f_19611_ = of("night_vision");
    private static MobEffect of(String id) { return new MobEffect(new ResourceLocation(id)); }
}
