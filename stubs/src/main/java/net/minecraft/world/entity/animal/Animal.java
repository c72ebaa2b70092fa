// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.entity.animal;

import java.util.List;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.BabyEntitySpawnEvent;

public class Animal extends AgeableMob {
    /** The player who fed it into love mode; null when not in love. */
    public Player loveCause;
    private final List<ItemLike> food, loot;
    protected Animal(EntityType<? extends Animal> type, Level level, float height, double maxHealth, List<ItemLike> food, List<ItemLike> loot) { super(type, level, height, maxHealth); this.food = food; this.loot = loot; }
    public boolean m_6898_(ItemStack s) { return food.contains(s.m_41720_()); }
    /**
     * Drops each listed item once, where Minecraft rolls the entity's loot table.
     */
    @Override protected void dropLoot() { loot.forEach(this::m_19998_); }

    /** Feeding: a baby grows up a bit, an adult without cooldown falls in love and breeds with a loving partner within 8 blocks. */
    public InteractionResult interact(Player p, InteractionHand hand) {
        ItemStack held = p.m_21120_(hand);
        if (!m_6898_(held) || age > 0 || age == 0 && loveCause != null) return InteractionResult.PASS;
        if (age < 0) age = Math.min(0, age - age / 10 + 1); else { loveCause = p; breed(); }
        if (!p.m_7500_()) held.m_41774_(1);
        return InteractionResult.SUCCESS;
    }
    private void breed() {
        // Breeds at once with the first loving animal of the same class within 8 blocks, where
        // Minecraft's breed goal walks to a partner while love lasts 600 ticks.
        for (Entity e : level.entities()) if (e != this && e.getClass() == getClass() && e instanceof Animal o && o.loveCause != null && o.m_20280_(this) <= 64) {
            var child = (AgeableMob) m_6095_().create(level); child.age = -24000; child.m_6034_(m_20185_(), m_20186_(), m_20189_());
            if (!MinecraftForge.EVENT_BUS.post(new BabyEntitySpawnEvent(this, o, child))) level.addFreshEntity(child);
            age = o.age = 6000; loveCause = o.loveCause = null; return;
        }
    }
}
