/*
 * Hooks the head of Create's destroyBlockAs and cancels the whole call, drops included, for a
 * block that Gates marks restricted. The check is skipped entirely when level.f_46443_ is true or
 * SkillConfig.current is null. The @Pseudo annotation lets the mixin name a target class that may
 * be absent, and require = 1 makes the injection mandatory.
 */
package nl.caltevel.skills.mixin;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import nl.caltevel.skills.Gates;
import nl.caltevel.skills.SkillConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels Create's {@code BlockHelper.destroyBlockAs} on restricted resources unless the breaking
 * player is allowed to gather them.
 */
@Pseudo
@Mixin(targets = "com.simibubi.create.foundation.utility.BlockHelper", remap = false)
public abstract class CreateResourceMixin {
  /**
   * A breaker that is not a ServerPlayer, including a null player, counts as not allowed, so a
   * restricted block is never destroyed through this path for it.
   */
  @Inject(method = "destroyBlockAs", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
  private static void gzskills$resource(Level level, BlockPos pos, Player player, ItemStack tool,
                                        float chance, Consumer<ItemStack> drops, CallbackInfo ci) {
    if (level.f_46443_ || SkillConfig.current == null) return;
    var id = ForgeRegistries.BLOCKS.getKey(level.m_8055_(pos).m_60734_()).toString();
    if (Gates.restrictedResource(id) && (!(player instanceof ServerPlayer p) || !Gates.resource(p, id)))
      ci.cancel();
  }
}
