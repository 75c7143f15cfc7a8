// Stand-in for Forge's NetworkRegistry: makes named channels, and holds the host's hooks for where
// messages arrive: the server side's and the client side's queues (default: run at once), the
// server-side player of this process's client (the sender of serverbound messages and the receiver
// of clientbound ones; null = any player), and each side's connection.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    public static volatile Consumer<Runnable> serverQueue = Runnable::run; // host
    public static volatile Consumer<Runnable> clientQueue = Runnable::run; // host
    public static volatile Supplier<ServerPlayer> clientPlayer = () -> null; // host
    public static volatile Supplier<Connection> clientConnection = () -> null; // host
    public static volatile Supplier<Connection> serverConnection = () -> null; // host

    /** The version a side sees for a channel that the other side does not have. */
    private static final String ABSENT = "ABSENT";
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    private NetworkRegistry() {}

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        synchronized (CHANNELS) {
            if (CHANNELS.putIfAbsent(name, channel) != null) {
                throw new IllegalArgumentException("Network channel " + name + " already registered");
            }
        }
        return channel;
    }

    /** Accepts this protocol version, or a side that does not have the channel at all. */
    public static Predicate<String> acceptMissingOr(String protocolVersion) {
        return version -> ABSENT.equals(version) || protocolVersion.equals(version);
    }
}
