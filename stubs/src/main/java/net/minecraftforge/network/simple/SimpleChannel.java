// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.*;

/** A message really goes through a FriendlyByteBuf (its id, then the encoder's bytes) before the other side's handler runs. */
public class SimpleChannel {
    private record Codec<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {}
    private final Map<Class<?>, Codec<?>> byType = new ConcurrentHashMap<>(); private final Map<Integer, Codec<?>> byId = new ConcurrentHashMap<>();
    public <M> void registerMessage(int id, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        Codec<M> c = new Codec<>(id, encoder, decoder, handler, direction);
        if (byId.putIfAbsent(id, c) != null) throw new IllegalArgumentException("Message id " + id + " already registered"); byType.put(type, c);
    }
    public <M> void sendToServer(M msg) {
        ServerPlayer p = NetworkRegistry.clientPlayer;
        // Runs the server handler at once on the calling thread, in process; Forge sends over the
        // connection and handles the packet on the network thread.
        if (p == null) System.out.println("[Packet to server dropped, not connected] " + msg); else deliver(msg, NetworkDirection.PLAY_TO_SERVER, p, p.f_8924_);
    }
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        ServerPlayer p = target.player(); Executor client = NetworkRegistry.clientThread;
        if (p == NetworkRegistry.clientPlayer && client != null) { deliver(msg, NetworkDirection.PLAY_TO_CLIENT, null, client); return; }
        // A player with no local client gets the decoded message appended to its packets list and
        // printed, instead of being sent anything.
        Object decoded = transfer(msg, NetworkDirection.PLAY_TO_CLIENT); p.packets.add(decoded);
        System.out.println("[Packet to " + p.m_36316_().getName() + "] " + decoded);
    }
    @SuppressWarnings("unchecked") private <M> Codec<M> codec(Class<?> type) {
        Codec<M> c = (Codec<M>) byType.get(type); if (c == null) throw new IllegalArgumentException("Unregistered message " + type.getName()); return c;
    }
    @SuppressWarnings("unchecked") private <M> Object transfer(M msg, NetworkDirection dir) {
        Codec<M> c = codec(msg.getClass());
        if (c.direction.isPresent() && c.direction.get() != dir) throw new IllegalStateException(msg.getClass().getSimpleName() + " cannot be sent " + dir);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer()); buf.writeInt(c.id); c.encoder.accept(msg, buf);
        return ((Codec<Object>) byId.get(buf.readInt())).decoder.apply(buf);
    }
    private <M> void deliver(M msg, NetworkDirection dir, ServerPlayer sender, Executor thread) {
        Object in = transfer(msg, dir); NetworkEvent.Context ctx = new NetworkEvent.Context(sender, thread); codec(in.getClass()).handler.accept(in, () -> ctx);
        if (!ctx.getPacketHandled()) System.out.println("[Network] " + in.getClass().getSimpleName() + " was not marked handled");
    }
}
