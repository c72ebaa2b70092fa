// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private final AttributeInstance maxHealth; private float health; private final RandomSource random = RandomSource.create(ThreadLocalRandom.current().nextLong());
    private ItemStack main = ItemStack.f_41583_, off = ItemStack.f_41583_;
    public final List<MobEffectInstance> effects = new ArrayList<>();
    protected LivingEntity(EntityType<?> type, Level level, float height, double maxHealth) {
        super(type, level); this.height = height; this.maxHealth = new AttributeInstance(Attributes.f_22276_, maxHealth); health = (float) maxHealth;
    }

    /**
     * Only max health has an instance here, and any other attribute gives null, where Minecraft
     * returns one for each attribute the entity has.
     */
    public AttributeInstance m_21051_(Attribute a) { return a == Attributes.f_22276_ ? maxHealth : null; }
    public final float m_21233_() { return (float) maxHealth.m_22115_(); }
    public float m_21223_() { return health; }
    public void m_21153_(float h) { health = Math.max(0, Math.min(m_21233_(), h)); }
    /**
     * No LivingHealEvent is posted here, unlike Forge's heal.
     */
    public void m_5634_(float h) { if (health > 0) m_21153_(health + h); }
    public boolean m_21224_() { return health <= 0; }
    @Override public boolean m_6084_() { return !removed && health > 0; }
    public boolean m_6162_() { return false; }
    public RandomSource m_217043_() { return random; }
    /**
     * Appends on every call, so the same effect can appear twice; Minecraft merges a new instance
     * into an existing one of the same effect.
     */
    public final boolean m_7292_(MobEffectInstance e) { return effects.add(e); }

    public ItemStack m_21120_(InteractionHand h) { return h == InteractionHand.MAIN_HAND ? main : off; }
    public void m_21008_(InteractionHand h, ItemStack s) { if (h == InteractionHand.MAIN_HAND) main = s; else off = s; }
    public ItemStack m_21205_() { return m_21120_(InteractionHand.MAIN_HAND); }
    public void m_21190_(InteractionHand h) {}

    /** Eye-to-eye ray through the block map: any non-air block blocks the view. */
    public boolean m_142582_(Entity o) {
        if (o.level != level) return false;
        double ax = m_20185_(), ay = eyeY(), az = m_20189_(), bx = o.m_20185_() - ax, by = o.eyeY() - ay, bz = o.m_20189_() - az;
        int n = (int) (Math.sqrt(bx * bx + by * by + bz * bz) * 4) + 1;
        for (int i = 1; i < n; i++) { double t = (double) i / n;
            if (!level.m_8055_(new BlockPos((int) Math.floor(ax + bx * t), (int) Math.floor(ay + by * t), (int) Math.floor(az + bz * t))).m_60795_()) return false; }
        return true;
    }

    /** Host action: LivingHurtEvent, health, death. */
    public boolean hurt(DamageSource src, float amount) {
        if (!m_6084_()) return false;
        var e = new LivingHurtEvent(this, src, amount);
        if (MinecraftForge.EVENT_BUS.post(e) || e.getAmount() <= 0) return false;
        m_21153_(health - e.getAmount());
        if (m_21224_() && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, src))) { if (!m_6162_()) dropLoot(); if (!(this instanceof Player)) discard(); }
        return true;
    }
    protected void dropLoot() {}
}
