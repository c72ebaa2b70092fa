// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraft.world.entity.animal;

import java.util.List;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class Pig extends Animal {
    public Pig(EntityType<? extends Pig> type, Level level) { super(type, level, .9f, 10, List.of(Items.f_42619_, Items.f_42620_, Items.f_42732_), List.of(Items.f_42485_)); }
}
