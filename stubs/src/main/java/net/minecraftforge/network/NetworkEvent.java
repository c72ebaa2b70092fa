// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.network;

import java.util.concurrent.Executor;
import net.minecraft.server.level.ServerPlayer;

public final class NetworkEvent {
    /** sender is the sending player on the server side, null on the client; work runs on the receiving side's thread. */
    public static final class Context {
        private final ServerPlayer sender; private final Executor thread; private boolean handled;
        public Context(ServerPlayer sender, Executor thread) { this.sender = sender; this.thread = thread; }
        public ServerPlayer getSender() { return sender; }
        /**
         * Returns nothing, unlike Forge's enqueueWork, which gives a CompletableFuture.
         */
        public void enqueueWork(Runnable work) { thread.execute(work); }
        public void setPacketHandled(boolean handled) { this.handled = handled; }
        public boolean getPacketHandled() { return handled; }
    }
    private NetworkEvent() {}
}
