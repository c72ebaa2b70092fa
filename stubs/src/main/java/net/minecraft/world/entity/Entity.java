// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.entity;

import java.util.*;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

public class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();
    private final EntityType<?> type; protected Level level; protected UUID uuid = UUID.randomUUID(); private final int id = IDS.incrementAndGet();
    private double x, y, z; private float yRot, xRot; protected float height = 1; private int air = 300; private boolean shift; protected boolean removed;
    /** Host-set state: standing in water, the ridden vehicle. */
    public boolean inWater; public Entity vehicle;
    private final Set<String> tags = new HashSet<>(); private final CompoundTag data = new CompoundTag(); private final Map<Capability<?>, Object> caps = new HashMap<>();
    public Entity(EntityType<?> type, Level level) { this.type = type; this.level = level; }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public Set<String> m_19880_() { return tags; }
    public CompoundTag getPersistentData() { return data; }
    @SuppressWarnings("unchecked") public <T> LazyOptional<T> getCapability(Capability<T> cap) { return new LazyOptional<>((T) caps.computeIfAbsent(cap, c -> c.attach(this))); }
    /**
     * Builds a literal name from the registry path, so cow gives "Cow" and some_mob gives "Some
     * mob"; Minecraft returns the custom name or a translatable entity.minecraft.<path> key.
     */
    public Component m_7755_() { var k = type == null ? null : ForgeRegistries.ENTITY_TYPES.getKey(type); String s = k == null ? "entity" : k.m_135815_(); return Component.m_237113_(Character.toUpperCase(s.charAt(0)) + s.substring(1).replace('_', ' ')); }
    public void m_213846_(Component c) {}
    public MinecraftServer m_20194_() { return level instanceof ServerLevel s ? s.server : null; }
    public boolean m_6084_() { return !removed; }
    public void tick() {}
    public void discard() { removed = true; level.remove(this); }

    public void m_6034_(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public final double m_20185_() { return x; }
    public final double m_20186_() { return y; }
    public final double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }
    public ChunkPos m_146902_() { return new ChunkPos(m_20183_().m_123341_() >> 4, m_20183_().m_123343_() >> 4); }
    public final float m_20206_() { return height; }
    public double m_20275_(double x, double y, double z) { double a = this.x - x, b = this.y - y, c = this.z - z; return a * a + b * b + c * c; }
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }
    public float m_146909_() { return xRot; }
    public void m_146926_(float r) { xRot = r; }
    public void m_146922_(float r) { yRot = r; }
    public Direction m_6350_() { return Direction.fromYaw(yRot); }
    public double eyeY() { return y + height * .85; }

    public boolean m_6144_() { return shift; }
    public void setShiftKeyDown(boolean s) { shift = s; }
    public boolean m_5833_() { return false; }
    public boolean m_20069_() { return inWater; }
    /**
     * Reads the same flag as m_20069_ here; Minecraft tells eyes under water apart from merely
     * standing in water.
     */
    public boolean m_5842_() { return inWater; }
    public boolean m_20159_() { return vehicle != null; }
    public int m_6062_() { return 300; }
    public int m_20146_() { return air; }
    public void m_20301_(int a) { air = a; }
    public boolean m_142265_(Level l, BlockPos p) { return true; }
    /**
     * Plays nothing in this stub; Minecraft plays the sound at the entity for nearby players.
     */
    public void m_5496_(SoundEvent s, float volume, float pitch) {}

    public ItemEntity m_19998_(ItemLike i) { return m_19983_(new ItemStack(i)); }
    public ItemEntity m_19983_(ItemStack s) { return m_5552_(s, 0); }
    public ItemEntity m_5552_(ItemStack s, float dy) {
        if (s.m_41619_()) return null;
        var e = new ItemEntity(level, x, y + dy, z, s); level.addFreshEntity(e); return e;
    }
}
