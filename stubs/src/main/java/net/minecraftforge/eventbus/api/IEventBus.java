// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.eventbus.api;

/**
 * Forge's interface also has addListener methods; this one offers only these three.
 */
public interface IEventBus {
    /** An object registers its @SubscribeEvent instance methods, a Class its static ones. */
    void register(Object target);
    void unregister(Object target);
    /** Returns whether the event ended cancelled. */
    boolean post(Event event);
}
