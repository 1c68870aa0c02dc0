// Stand-in for Forge's SimpleChannel (host stand-in, not Forge's code): packets really encoded to bytes, queued, decoded on the other side.
package net.minecraftforge.network.simple;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.HostNetwork;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps encoded packets in two in-memory queues, one per direction, that hostDeliver empties once
 * per host tick, where Forge's SimpleChannel writes them to the player's network connection;
 * nothing is checked on the other side but the id and the bytes left unread.
 */
public class SimpleChannel {

    private static final Logger LOG = LoggerFactory.getLogger("SimpleChannel");

    private record Message<M>(int id, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) { }

    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Deque<byte[]> toClient = new ArrayDeque<>();
    private final Deque<byte[]> toServer = new ArrayDeque<>();

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(type, id);
    }

    /** Server to client: only the local player has a client here; packets to anyone else are dropped once encoded. */
    public <M> void send(PacketDistributor.PacketTarget target, M msg) {
        byte[] bytes = encode(msg);
        ServerPlayer local = HostNetwork.localPlayer;
        if (local != null && (target.player() == null || target.player() == local)) toClient.add(bytes);
    }

    /** Client to server; dropped while the client isn't in the game. */
    public <M> void sendToServer(M msg) {
        byte[] bytes = encode(msg);
        if (HostNetwork.localPlayer != null) toServer.add(bytes);
    }

    /** Host hook (HostNetwork.deliverAll): decodes and handles the packets queued before this call. */
    public void hostDeliver() {
        for (int n = toClient.size(); n > 0; n--) {
            byte[] bytes = toClient.poll();
            if (HostNetwork.localPlayer != null) receive(bytes, null);
        }
        for (int n = toServer.size(); n > 0; n--) {
            byte[] bytes = toServer.poll();
            ServerPlayer sender = HostNetwork.localPlayer;
            if (sender != null) receive(bytes, sender);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> byte[] encode(M msg) {
        Message<M> m = (Message<M>) byType.get(msg.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered packet type " + msg.getClass().getName());
        ByteBuf raw = Unpooled.buffer();
        FriendlyByteBuf buf = new FriendlyByteBuf(raw);
        buf.m_130130_(m.id());
        m.encoder().accept(msg, buf);
        return ByteBufUtil.getBytes(raw);
    }

    private void receive(byte[] bytes, ServerPlayer sender) {
        ByteBuf raw = Unpooled.wrappedBuffer(bytes);
        FriendlyByteBuf buf = new FriendlyByteBuf(raw);
        try {
            int id = buf.m_130242_();
            Message<?> m = byId.get(id);
            if (m == null) throw new IllegalStateException("Unknown packet id " + id);
            handle(m, buf, sender);
            if (raw.isReadable()) LOG.warn("Packet {} left {} bytes unread", id, raw.readableBytes());
        } catch (RuntimeException e) {
            LOG.error("Error handling a packet " + (sender == null ? "on the client" : "from " + sender), e);
        }
    }

    private static <M> void handle(Message<M> m, FriendlyByteBuf buf, ServerPlayer sender) {
        M msg = m.decoder().apply(buf);
        NetworkEvent.Context ctx = new NetworkEvent.Context(sender);
        m.consumer().accept(msg, () -> ctx);
    }

    public final class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        private MessageBuilder(Class<M> type, int id) {
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /**
         * Forge's consumerMainThread wraps the handler so it runs on the main thread and marks the
         * packet handled, while this stub stores it unwrapped and hostDeliver calls it directly.
         */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            Message<M> m = new Message<>(id, encoder, decoder, consumer);
            byId.put(id, m);
            byType.put(type, m);
        }
    }
}
