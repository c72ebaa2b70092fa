// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.level;

import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.registries.ForgeRegistries;

public class Level implements BlockGetter {
    private static final ResourceLocation DIMENSION = new ResourceLocation("minecraft", "dimension");
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(DIMENSION, new ResourceLocation("minecraft", "overworld")), f_46429_ = ResourceKey.create(DIMENSION, new ResourceLocation("minecraft", "the_nether"));
    public final boolean f_46443_; private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new ConcurrentHashMap<>(); private final Map<BlockPos, BlockEntity> blockEntities = new ConcurrentHashMap<>();
    private final Map<Integer, Entity> entities = new ConcurrentHashMap<>(); private final Set<Long> chunks = ConcurrentHashMap.newKeySet();
    private final WorldBorder border = new WorldBorder();
    public long dayTime; public boolean raining;
    public Level(ResourceKey<Level> dimension, boolean clientSide) { this.dimension = dimension; f_46443_ = clientSide; }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public WorldBorder m_6857_() { return border; }
    public void setDayTime(long t) { dayTime = t; }
    public void setRaining(boolean r) { raining = r; }
    /**
     * Night is a fixed overworld tick window here, where Minecraft derives it from sky darkness.
     */
    public boolean m_46462_() { long t = dayTime % 24000; return dimension == f_46428_ && t >= 13000 && t < 23000; }
    /** No block above up to the build limit (the nether has a roof). */
    public boolean m_45527_(BlockPos p) {
        if (dimension == f_46429_) return false;
        for (int y = p.m_123342_() + 1; y < 320; y++) if (!m_8055_(new BlockPos(p.m_123341_(), y, p.m_123343_())).m_60795_()) return false;
        return true;
    }
    /**
     * Ignores biome, so deserts and snowy places count as rained on, unlike Minecraft.
     */
    public boolean m_46758_(BlockPos p) { return raining && m_45527_(p); }

    // Chunks: loaded once touched (getChunk, setBlock) or within 8 chunks of a player.
    private static long chunk(int x, int z) { return (long) x << 32 ^ z & 0xffffffffL; }
    public LevelChunk m_6325_(int x, int z) { chunks.add(chunk(x, z)); return new LevelChunk(x, z); }
    public boolean m_46805_(BlockPos p) {
        int x = p.m_123341_() >> 4, z = p.m_123343_() >> 4;
        return chunks.contains(chunk(x, z)) || entities().stream().anyMatch(e -> e instanceof Player && Math.abs((e.m_20183_().m_123341_() >> 4) - x) <= 8 && Math.abs((e.m_20183_().m_123343_() >> 4) - z) <= 8);
    }

    public static BlockState air() { return ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", "air")).m_49966_(); }
    public BlockState m_8055_(BlockPos p) { var s = blocks.get(p); return s != null ? s : air(); }
    /**
     * flags is ignored: no neighbour updates, block-entity callbacks or client sync happen.
     */
    public boolean m_7731_(BlockPos p, BlockState s, int flags) {
        p = p.m_7949_(); m_6325_(p.m_123341_() >> 4, p.m_123343_() >> 4);
        var old = s.m_60795_() ? blocks.remove(p) : blocks.put(p, s);
        if (old != null && old.m_60734_() != s.m_60734_()) blockEntities.remove(p);
        return !s.equals(old == null ? air() : old);
    }
    public BlockEntity m_7702_(BlockPos p) { var s = m_8055_(p); return s.m_155947_() ? blockEntities.computeIfAbsent(p.m_7949_(), q -> s.m_60734_().newBlockEntity(q)) : null; }

    /**
     * Posts no EntityJoinLevelEvent, which Forge fires when an entity joins.
     */
    public boolean addFreshEntity(Entity e) { m_6325_(e.m_20183_().m_123341_() >> 4, e.m_20183_().m_123343_() >> 4); return entities.putIfAbsent(e.m_19879_(), e) == null; }
    public void remove(Entity e) { entities.remove(e.m_19879_()); }
    public List<Entity> entities() { return new ArrayList<>(entities.values()); }
    public Entity m_6815_(int id) { return entities.get(id); }

    /** Host: blocks (breakable, non-air) within the radius, filtered by ExplosionEvent.Detonate, become air. */
    public void explode(Entity source, BlockPos c, int r) {
        // Clears a plain sphere ignoring blast resistance, hurts no entities and posts no
        // ExplosionEvent.Start, where Minecraft casts rays weighted by resistance.
        List<BlockPos> hit = new ArrayList<>();
        for (int x = -r; x <= r; x++) for (int y = -r; y <= r; y++) for (int z = -r; z <= r; z++) {
            var p = c.m_7918_(x, y, z); var s = m_8055_(p);
            if (x * x + y * y + z * z <= r * r && !s.m_60795_() && s.m_60800_(this, p) >= 0) hit.add(p);
        }
        var e = new ExplosionEvent.Detonate(this, new Explosion(source), hit);
        MinecraftForge.EVENT_BUS.post(e); for (var p : e.getAffectedBlocks()) m_7731_(p, air(), 3);
    }
}
