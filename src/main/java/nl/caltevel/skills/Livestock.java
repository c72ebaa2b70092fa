/*
 * Adds skill bonuses to livestock and fishing through four Forge handlers that run at LOWEST
 * priority and skip events that are already canceled or whose actor is not a ServerPlayer. Each
 * bonus size comes from Effects.value and is capped by a fixed number. The interact and breed
 * handlers apply only to the animals accepted by livestock(). The hide handler accepts any Animal
 * but drops items only for Cow and Rabbit. Farming XP goes through Skills.xp, keyed by an entity
 * UUID plus an action suffix.
 */
package nl.caltevel.skills;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Rabbit;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.ForgeRegistries;

public final class Livestock {
    /**
     * Accepts exactly six animal classes, so any other Animal gets no interact or breed bonus
     * here.
     */
    private static boolean livestock(Object animal) {
        return animal instanceof Cow || animal instanceof Pig || animal instanceof Sheep || animal instanceof Chicken || animal instanceof Rabbit || animal instanceof Goat;
    }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void interact(PlayerInteractEvent.EntityInteract event) {
        // Running at LOWEST priority and returning on isCanceled means any earlier handler that
        // canceled the interaction takes precedence.
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player) || player.m_5833_() || player.m_7500_() || !(event.getTarget() instanceof Animal animal) || !livestock(animal)) return;
        var held = player.m_21120_(event.getHand());
        if (animal instanceof Sheep sheep && held.m_150930_(Items.f_42574_) && sheep.m_6220_()) {
            // The bonus is floored to whole items, so an Effects value of 2.7 gives 2 extra.
            int extra = (int) Math.floor(Effects.value(player, "shear_wool", "sheep"));
            // Returning before the event is canceled leaves the normal interaction untouched when
            // the player has no wool bonus.
            if (extra <= 0) return;
            event.setCanceled(true); event.setCancellationResult(InteractionResult.SUCCESS);
            sheep.m_29878_(true);
            sheep.m_5496_(SoundEvents.f_12344_, 1, 1);
            // The item id is the m_41065_ name plus "_wool" in the minecraft namespace, and the
            // stack holds 3 plus the bonus, capped at 10: a bonus of 2 drops 5, a bonus of 9 drops
            // 10.
            sheep.m_5552_(new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation("minecraft", sheep.m_29874_().m_41065_() + "_wool")), Math.min(10, 3 + extra)), 1);
            held.m_41622_(1, player, s -> s.m_21190_(event.getHand()));
            // The XP key combines the sheep's UUID with ":shear", the same pattern used for
            // ":care" and ":breed".
            Skills.xp(player, "farming", sheep.m_20148_() + ":shear");
        } else if (player.m_6144_() && animal.m_6898_(held) && animal.m_21223_() < animal.m_21233_()) {
            // Because of the short-circuit, the 10000 ms per-animal throttle is not consumed when
            // heal is zero or negative.
            double heal = Effects.value(player, "animal_heal", "animal"); if (heal <= 0 || !Skills.throttle(player, "feed:" + animal.m_20148_(), 10_000L)) return;
            event.setCanceled(true); event.setCancellationResult(InteractionResult.SUCCESS);
            // One item is taken from the held stack before healing, and the heal is capped at 8,
            // so an Effects value of 12.5 heals 8.
            held.m_41774_(1); animal.m_5634_((float) Math.min(8, heal));
            player.m_284548_().m_8767_(ParticleTypes.f_123750_, animal.m_20185_(), animal.m_20186_() + animal.m_20206_(), animal.m_20189_(), 3, .2, .2, .2, 0);
            Skills.xp(player, "farming", animal.m_20148_() + ":care");
        }
    }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void breed(BabyEntitySpawnEvent event) {
        if (event.isCanceled() || !(event.getCausedByPlayer() instanceof ServerPlayer player) || !livestock(event.getChild())) return;
        var child = event.getChild(); var health = child.m_21051_(Attributes.f_22276_);
        if (health != null) {
            // The bonus is capped at 0.5. With an m_22115_ value of 10 and a bonus of 0.3, the new
            // value is 13, and the child is then set to its m_21233_.
            double bonus = Math.min(.5, Effects.value(player, "livestock_health", "animal"));
            health.m_22100_(health.m_22115_() * (1 + bonus)); child.m_21153_(child.m_21233_());
        }
        // XP is keyed by parent A's UUID only, whichever parent the player fed last.
        Skills.xp(player, "farming", event.getParentA().m_20148_() + ":breed");
    }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void hide(LivingDeathEvent event) {
        // Returns when animal.m_6162_() is true, or when the killer taken from m_7639_ is not a
        // ServerPlayer.
        if (event.isCanceled() || !(event.getSource().m_7639_() instanceof ServerPlayer player) || !(event.getEntity() instanceof Animal animal) || animal.m_6162_()) return;
        // The roll is a double in [0,1) that must fall below the chance, which is capped at 0.75,
        // so an Effects value of 0.3 gives a 30% chance.
        if (player.m_217043_().m_188500_() >= Math.min(.75, Effects.value(player, "hide_yield", "animal"))) return;
        // Animals other than Cow and Rabbit can pass the roll but get no extra drop.
        if (animal instanceof Cow) animal.m_19998_(Items.f_42454_);
        else if (animal instanceof Rabbit) animal.m_19998_(Items.f_42649_);
    }
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public void fish(ItemFishedEvent event) {
        if (event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) return;
        // Same roll pattern as hide, with the chance capped at 0.5.
        if (player.m_217043_().m_188500_() >= Math.min(.5, Effects.value(player, "fishing_yield", "fish"))) return;
        // Grow the first fish in the catch by one
        for (ItemStack item : event.getDrops()) {
            // The break ensures only one matching stack grows, even if the catch holds several.
            if (item.m_204117_(ItemTags.f_13156_)) { item.m_41769_(1); break; }
        }
    }
}
