// Stand-in for Forge's simple channel: not the real library, only what the mod calls.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * A message channel between the client copies and the server of this one process. Every send writes the
 * message's id and body into a new FriendlyByteBuf, reads it back with the registered decoder on the other
 * side and runs the handler there: clientbound inside Minecraft.runOnClient(player, ...), serverbound with
 * the current client's server player as sender.
 */
public class SimpleChannel {

    private final ResourceLocation name;
    private final boolean accepted;
    private final Map<Integer, Message<?>> byId = new HashMap<>();
    private final Map<Class<?>, Message<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name, String protocolVersion, boolean accepted) {
        this.name = name;
        this.accepted = accepted;
    }

    public ResourceLocation getName() {
        return name;
    }

    /** How many message types are registered. */
    public int messageCount() {
        return byId.size();
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id) {
        return new MessageBuilder<>(this, type, id, null);
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    private synchronized void add(Message<?> message) {
        if (byId.containsKey(message.id)) {
            throw new IllegalArgumentException("Channel " + name + " already has a message with id " + message.id);
        }
        if (byClass.containsKey(message.type)) {
            throw new IllegalArgumentException("Channel " + name + " already has message " + message.type.getName());
        }
        byId.put(message.id, message);
        byClass.put(message.type, message);
    }

    /** To every player the target names (clientbound). */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer player : target.players()) {
            sendToClient(player, message);
        }
    }

    /** From the current client to the server, as that client's server player. */
    public <M> void sendToServer(M message) {
        Minecraft client = Minecraft.m_91087_();
        ServerPlayer sender = client == null ? null : client.getServerPlayer();
        if (sender != null) {
            deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
        }
    }

    /** Over the player's connection: PLAY_TO_CLIENT to that player's client, PLAY_TO_SERVER from it. */
    public <M> void sendTo(M message, Connection connection, NetworkDirection direction) {
        ServerPlayer player = connection.getPlayer();
        if (direction == NetworkDirection.PLAY_TO_CLIENT) {
            sendToClient(player, message);
        } else {
            deliver(message, NetworkDirection.PLAY_TO_SERVER, player);
        }
    }

    /** Back to where the handled packet came from. */
    public <M> void reply(M message, NetworkEvent.Context context) {
        if (context.getDirection() == NetworkDirection.PLAY_TO_SERVER) {
            sendToClient(context.getSender(), message);
        } else {
            sendToServer(message);
        }
    }

    private <M> void sendToClient(ServerPlayer player, M message) {
        if (player != null) {
            Minecraft.runOnClient(player, () -> deliver(message, NetworkDirection.PLAY_TO_CLIENT, null));
        }
    }

    /** Encode, decode by id, then handle on the receiving side. */
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        if (!accepted) {
            return;
        }
        Message<M> outgoing = find(message);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.m_130130_(outgoing.id);
        outgoing.encoder.accept(message, buf);

        Message<?> incoming = byId.get(buf.m_130242_());
        handle(incoming, buf, direction, sender);
    }

    private <M> void handle(Message<M> incoming, FriendlyByteBuf buf, NetworkDirection direction, ServerPlayer sender) {
        if (incoming.direction != null && incoming.direction != direction) {
            return;
        }
        M decoded = incoming.decoder.apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        if (incoming.mainThread) {
            context.enqueueWork(() -> incoming.consumer.accept(decoded, () -> context));
            context.setPacketHandled(true);
        } else {
            incoming.consumer.accept(decoded, () -> context);
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized <M> Message<M> find(M message) {
        Message<?> found = byClass.get(message.getClass());
        if (found == null) {
            for (Message<?> candidate : byClass.values()) {
                if (candidate.type.isInstance(message)) {
                    found = candidate;
                    break;
                }
            }
        }
        if (found == null) {
            throw new IllegalArgumentException("Channel " + name + " has no message " + message.getClass().getName());
        }
        return (Message<M>) found;
    }

    private static final class Message<M> {
        final Class<M> type;
        final int id;
        final NetworkDirection direction;
        final BiConsumer<M, FriendlyByteBuf> encoder;
        final Function<FriendlyByteBuf, M> decoder;
        final BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;
        final boolean mainThread;

        Message(MessageBuilder<M> b) {
            this.type = b.type;
            this.id = b.id;
            this.direction = b.direction;
            this.encoder = b.encoder;
            this.decoder = b.decoder;
            this.consumer = b.consumer;
            this.mainThread = b.mainThread;
        }
    }

    /** Describes one message type: how it is written, read back and handled. */
    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;
        private boolean mainThread;

        MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        /** The handler runs as enqueued main-thread work and the packet is then marked handled. */
        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = handler;
            this.mainThread = true;
            return this;
        }

        public void add() {
            if (encoder == null || decoder == null || consumer == null) {
                throw new IllegalStateException("Message " + type.getName() + " needs an encoder, a decoder and a consumer");
            }
            channel.add(new Message<>(this));
        }
    }
}
