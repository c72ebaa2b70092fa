/*
 * Wraps TaCZ's doCraft with a head and a return injection that share the per-menu field
 * gzskills$before. The head injection cancels crafts that Gates.recipe refuses for a ServerPlayer,
 * and otherwise records an inventory fingerprint. The return injection recomputes the fingerprint
 * and grants crafting XP keyed by the recipe id only when it differs. A cancelled craft returns
 * before the return injection runs, so it earns nothing.
 */
package nl.caltevel.skills.mixin;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

import nl.caltevel.skills.Gates;
import nl.caltevel.skills.Skills;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Gates TaCZ gun smith table crafting by recipe id and awards crafting XP when a craft changed the
 * player's inventory.
 */
@Pseudo
@Mixin(targets = "com.tacz.guns.inventory.GunSmithTableMenu", remap = false)
public abstract class TaczMixin {
  /**
   * Holds the fingerprint taken at the start of the latest doCraft on this menu; only the return
   * injection reads it.
   */
  @Unique private long gzskills$before;

  @Inject(method = "doCraft", at = @At("HEAD"), cancellable = true, remap = false, require = 1)
  private void gzskills$craft(net.minecraft.resources.ResourceLocation recipe, Player player,
                              CallbackInfo ci) {
    if (player instanceof ServerPlayer p && !Gates.recipe(p, recipe.toString())) {
      ci.cancel();
      return;
    }
    gzskills$before = gzskills$inventory(player);
  }

  @Inject(method = "doCraft", at = @At("RETURN"), remap = false, require = 1)
  private void gzskills$crafted(net.minecraft.resources.ResourceLocation recipe, Player player,
                                CallbackInfo ci) {
    // Equal fingerprints mean no XP, so a craft that leaves every stack's count, item and tag
    // unchanged earns nothing.
    if (player instanceof ServerPlayer p && gzskills$inventory(player) != gzskills$before)
      Skills.xp(p, "crafting", recipe.toString());
  }

  @Unique
  private static long gzskills$inventory(Player player) {
    // Folds each stack's count, its item id hash and, when m_41782_ is true, its m_41783_ hash
    // with multiplier 31 and wrapping long overflow; a first stack of count 2 gives 31 + 2 = 33
    // before the id step.
    long hash = 1;
    for (var stack : player.m_150109_().f_35974_) {
      hash = 31 * hash + stack.m_41613_();
      hash = 31 * hash + ForgeRegistries.ITEMS.getKey(stack.m_41720_()).hashCode();
      if (stack.m_41782_()) hash = 31 * hash + stack.m_41783_().hashCode();
    }
    return hash;
  }
}
