package nl.caltevel.skills.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;

import nl.caltevel.skills.Gates;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Container clicks go through {@code clicked}; Gates decides whether the transaction is allowed and
 * a refused click resyncs the player's open menu.
 */
@Mixin(AbstractContainerMenu.class)
public abstract class MenuMixin {
  /**
   * With `remap = false`, both the readable and the `m_150399_` names are listed so one of them
   * matches in either environment.
   */
  @Inject(method = { "clicked", "m_150399_" }, at = @At("HEAD"), cancellable = true, remap = false,
          require = 1)
  private void gzskills$click(int slot, int button, ClickType type, Player p, CallbackInfo ci) {
    if (!Gates.transaction((AbstractContainerMenu)(Object)this, slot, type, p)) {
      ci.cancel();
      // The open menu is resent only for refused clicks, after the click has been cancelled.
      p.f_36096_.m_182423_();
    }
  }
}
