// Stand-in of the optional mod First Aid, not its real code: just enough for the mod to run here.
package ichttt.mods.firstaid.api.damagesystem;

import ichttt.mods.firstaid.api.enums.EnumPlayerPart;
import net.minecraft.world.entity.player.Player;

public class AbstractDamageablePart {
    public final EnumPlayerPart part; public float currentHealth; private final int maxHealth;
    public AbstractDamageablePart(EnumPlayerPart part, int maxHealth) { this.part = part; this.maxHealth = maxHealth; currentHealth = maxHealth; }
    public int getMaxHealth() { return maxHealth; }
    /** Heals up to the maximum; returns the part of the amount that did not fit. */
    public float heal(float amount, Player player, boolean applyDebuff) { float next = Math.min(maxHealth, currentHealth + amount), left = amount - (next - currentHealth); currentHealth = next; return left; }
}
