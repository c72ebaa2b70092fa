// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.entity;

import java.util.function.BiFunction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.animal.*;
import net.minecraft.world.entity.animal.goat.Goat;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    public static final EntityType<Cow> COW = new EntityType<>("cow", Cow::new);
    public static final EntityType<Pig> PIG = new EntityType<>("pig", Pig::new);
    public static final EntityType<Sheep> SHEEP = new EntityType<>("sheep", Sheep::new);
    public static final EntityType<Chicken> CHICKEN = new EntityType<>("chicken", Chicken::new);
    public static final EntityType<Rabbit> RABBIT = new EntityType<>("rabbit", Rabbit::new);
    public static final EntityType<Goat> GOAT = new EntityType<>("goat", Goat::new);
    public static final EntityType<Zombie> ZOMBIE = new EntityType<>("zombie", Zombie::new);
    public static final EntityType<Player> PLAYER = new EntityType<>("player", null);
    /**
     * With a null factory, create gives null for items here; Minecraft's item type can create an
     * empty ItemEntity.
     */
    public static final EntityType<ItemEntity> ITEM = new EntityType<>("item", null);
    private final BiFunction<EntityType<T>, Level, T> factory;
    /** Registers itself under the id ("minecraft" namespace when none); a null factory cannot be spawned by type. */
    public EntityType(String id, BiFunction<EntityType<T>, Level, T> factory) { this.factory = factory; ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(id), this); }
    public T create(Level level) { return factory == null ? null : factory.apply(this, level); }
}
