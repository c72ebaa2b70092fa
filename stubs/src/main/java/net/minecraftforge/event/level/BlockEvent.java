// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;

public class BlockEvent extends Event {
    private final Level level; private final BlockPos pos; private final BlockState state;
    public BlockEvent(Level level, BlockPos pos, BlockState state) { this.level = level; this.pos = pos; this.state = state; }
    public Level getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public BlockState getState() { return state; }

    public static class BreakEvent extends BlockEvent {
        private final Player player; private int exp;
        /** Experience an ore gives when mined with the right tool and without silk touch. */
        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state); this.player = player;
            if (player != null && player.m_36298_(state) && player.m_21205_().getEnchantmentLevel(Enchantments.f_44985_) == 0) {
                // Experience comes from a fixed table of ore ids here, with deepslate variants
                // folded in, while Forge asks the block itself through getExpDrop.
                var r = player.m_217043_(); String id = ForgeRegistries.BLOCKS.getKey(state.m_60734_()).m_135815_().replace("deepslate_", "");
                exp = switch (id) { case "coal_ore" -> (int) (r.m_188500_() * 3); case "diamond_ore", "emerald_ore" -> 3 + (int) (r.m_188500_() * 5);
                    case "lapis_ore", "nether_quartz_ore" -> 2 + (int) (r.m_188500_() * 4); case "redstone_ore" -> 1 + (int) (r.m_188500_() * 5);
                    case "nether_gold_ore" -> (int) (r.m_188500_() * 2); default -> 0; };
            }
        }
        public Player getPlayer() { return player; }
        public int getExpToDrop() { return exp; }
        public void setExpToDrop(int exp) { this.exp = exp; }
    }
    public static class EntityPlaceEvent extends BlockEvent {
        private final Entity entity;
        public EntityPlaceEvent(Level level, BlockPos pos, BlockState placed, Entity entity) { super(level, pos, placed); this.entity = entity; }
        public Entity getEntity() { return entity; }
        public BlockState getPlacedBlock() { return getState(); }
    }
}
