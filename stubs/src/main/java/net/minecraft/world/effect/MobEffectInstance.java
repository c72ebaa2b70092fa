// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.effect;

/** Duration in ticks; amplifier 0 = level I. */
public record MobEffectInstance(MobEffect effect, int duration, int amplifier) {}
