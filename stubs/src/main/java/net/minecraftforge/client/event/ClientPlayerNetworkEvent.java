// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    /**
     * Carries no player or connection here, unlike Forge's event.
     */
    public static class LoggingOut extends ClientPlayerNetworkEvent {}
}
