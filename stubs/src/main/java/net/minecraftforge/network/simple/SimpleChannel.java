// Stand-in for Forge's SimpleChannel: messages registered with an index, encoder, decoder and
// handler. Sending really writes the index and the message with its encoder into a FriendlyByteBuf;
// on the receiving side's queue the bytes are read back with the decoder and the message is handed
// to its handler with a NetworkEvent.Context. A message that arrives against its registered
// direction is dropped, as the real channel drops it.
package net.minecraftforge.network.simple;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> networkProtocolVersion;
    private final Predicate<String> clientAcceptedVersions;
    private final Predicate<String> serverAcceptedVersions;
    private final Map<Integer, Message<?>> byIndex = new LinkedHashMap<>();
    private final Map<Class<?>, Message<?>> byType = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                         Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.networkProtocolVersion = networkProtocolVersion;
        this.clientAcceptedVersions = clientAcceptedVersions;
        this.serverAcceptedVersions = serverAcceptedVersions;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, type, encoder, decoder, messageConsumer, Optional.empty());
    }

    /** Registering a type again (a second load in the same process) replaces its entry. */
    public synchronized <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                                 Function<FriendlyByteBuf, M> decoder,
                                                 BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
                                                 Optional<NetworkDirection> direction) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Message index " + index + " out of range on " + name);
        }
        Message<?> previous = byType.remove(type);
        if (previous != null) {
            byIndex.remove(previous.index);
        }
        Message<?> clash = byIndex.get(index);
        if (clash != null) {
            throw new IllegalArgumentException("Message index " + index + " on " + name + " already used by " + clash.type.getName());
        }
        Message<M> message = new Message<>(index, type, encoder, decoder, messageConsumer, direction);
        byIndex.put(index, message);
        byType.put(type, message);
    }

    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        // A target that does not reach this process's client gets nothing here, so a message meant
        // only for another player is dropped; Forge's send hands the packet to the connections the
        // target names.
        if (target.reachesLocalClient()) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT);
        }
    }

    /**
     * True when the other end of the connection has this channel in a version both sides accept
     * (both ends run in this process with the same mods, so the versions are this channel's own).
     */
    public boolean isRemotePresent(Connection connection) {
        if (connection == null) {
            return false;
        }
        // Of the connection itself only null is checked here; Forge instead looks up whether the
        // remote end listed this channel in that connection's handshake data.
        String version = networkProtocolVersion.get();
        return clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version);
    }

    private <M> void deliver(M message, NetworkDirection direction) {
        Message<?> registered;
        synchronized (this) {
            registered = byType.get(message.getClass());
        }
        if (registered == null) {
            throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        }
        byte[] wire = encode(registered, message);
        if (direction == NetworkDirection.PLAY_TO_SERVER) {
            ServerPlayer sender = NetworkRegistry.clientPlayer.get();
            NetworkRegistry.serverQueue.accept(() -> receive(wire,
                    new NetworkEvent.Context(direction, sender, NetworkRegistry.serverConnection.get())));
        } else {
            NetworkRegistry.clientQueue.accept(() -> receive(wire,
                    new NetworkEvent.Context(direction, null, NetworkRegistry.clientConnection.get())));
        }
    }

    @SuppressWarnings("unchecked")
    private static <M> byte[] encode(Message<M> registered, Object message) {
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(registered.index);
        registered.encoder.accept((M) message, buf);
        return buf.toByteArray();
    }

    private void receive(byte[] wire, NetworkEvent.Context context) {
        FriendlyByteBuf buf = new FriendlyByteBuf(wire);
        int index = buf.readUnsignedByte();
        Message<?> registered;
        synchronized (this) {
            registered = byIndex.get(index);
        }
        if (registered == null) {
            System.err.println("[Network] Unknown message index " + index + " on channel " + name + ", dropped");
            return;
        }
        if (registered.direction.isPresent() && registered.direction.get() != context.getDirection()) {
            System.err.println("[Network] " + registered.type.getSimpleName() + " received " + context.getDirection()
                    + " against its registered direction on channel " + name + ", dropped");
            return;
        }
        handle(registered, buf, context);
    }

    private static <M> void handle(Message<M> registered, FriendlyByteBuf buf, NetworkEvent.Context context) {
        M decoded = registered.decoder.apply(buf);
        registered.consumer.accept(decoded, () -> context);
    }

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> consumer,
                              Optional<NetworkDirection> direction) {
    }
}
