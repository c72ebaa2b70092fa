// Stand-in of the optional mod CalteVel Racing, not its real code: just enough for the mod to run here.
package nl.caltevel.racing;

import io.github.foundationgames.automobility.entity.AutomobileEntity;

public class VehicleDamageSystem {
    public static String diagnostics(AutomobileEntity car) {
        return "Vehicle condition: engine " + pct(car.engineHealth) + ", wheels " + pct(car.wheelHealth) + ", frame " + pct(car.frameHealth);
    }
    private static String pct(float h) { return Math.round(Math.max(0, Math.min(1, h)) * 100) + "%" + (h <= 0 ? " (broken)" : h < .5f ? " (damaged)" : ""); }
}
