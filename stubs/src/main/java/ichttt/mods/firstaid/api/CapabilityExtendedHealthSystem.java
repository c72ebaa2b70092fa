// Stand-in of the optional mod First Aid, not its real code: just enough for the mod to run here.
package ichttt.mods.firstaid.api;

import ichttt.mods.firstaid.api.damagesystem.AbstractPlayerDamageModel;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.Capability;

public class CapabilityExtendedHealthSystem {
    public static final Capability<AbstractPlayerDamageModel> INSTANCE = new Capability<>(e -> e instanceof Player ? new AbstractPlayerDamageModel() : null);
}
