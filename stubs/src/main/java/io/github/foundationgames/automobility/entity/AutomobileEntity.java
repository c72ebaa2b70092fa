// Stand-in of the optional mod Automobility, not its real code: just enough for the mod to run here.
package io.github.foundationgames.automobility.entity;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

/** A car; each component's health runs from 0 (broken) to 1 (intact). */
public class AutomobileEntity extends Entity {
    public float engineHealth = 1, wheelHealth = 1, frameHealth = 1;
    public AutomobileEntity(Level level) { super(null, level); }
}
