/*
 * Sets up the login handshake for gateway leases. After registration, the client sends an empty
 * Hello on the verity_gateway:session channel. The server replies to that player with a Lease only
 * when the verity.gateway.url system property is set. The Lease holds the base URL, a random token
 * and an expiry one day ahead. On the client, the Lease is passed to ClientSessions.receive
 * together with the connection it arrived on. Because acceptMissingOr is used, a peer without this
 * channel can still connect.
 */
package local.verity.gateway;

import java.security.SecureRandom;
import java.util.Base64;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The client says Hello after login; a server with a gateway answers with a Lease for this
 * connection.
 */
public final class SessionNetwork {
    private static final String PROTOCOL = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("verity_gateway", "session"),
            () -> PROTOCOL,
            NetworkRegistry.acceptMissingOr(PROTOCOL),
            NetworkRegistry.acceptMissingOr(PROTOCOL));

    /**
     * One day in milliseconds, 86,400,000, added to the server's clock for each Lease.
     */
    private static final long LEASE_MS = 24L * 60 * 60 * 1000;
    private static final SecureRandom RANDOM = new SecureRandom();

    private SessionNetwork() {}

    public static void register() {
        // Both sides must register the same ids, 0 for Hello and 1 for Lease. The direction
        // restricts Hello to travel only to the server and Lease only to the client.
        CHANNEL.registerMessage(0, Hello.class, Hello::encode, Hello::decode, Hello::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(1, Lease.class, Lease::encode, Lease::decode, Lease::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public record Hello() {
        /**
         * Hello carries no fields, so nothing is written and decode simply builds a new empty
         * record.
         */
        public static void encode(Hello msg, FriendlyByteBuf buf) {
        }

        public static Hello decode(FriendlyByteBuf buf) {
            return new Hello();
        }

        /**
         * Answers only when verity.gateway.url is set; otherwise the client keeps no session.
         */
        public static void handle(Hello msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            // The sender is read on the network thread, before the work is queued. The null check
            // runs inside the queued work, so a packet without a player sends nothing.
            ServerPlayer player = context.getSender();
            context.enqueueWork(() -> {
                String base = System.getProperty("verity.gateway.url");
                if (player == null || base == null || base.isBlank()) return;
                // 32 random bytes give a 43-character token in URL-safe Base64 without padding,
                // which is never blank.
                byte[] secret = new byte[32];
                RANDOM.nextBytes(secret);
                String token = Base64.getUrlEncoder().withoutPadding().encodeToString(secret);
                // The Lease goes only to the player who said Hello. Its base is trimmed of
                // surrounding space.
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                        new Lease(base.trim(), token, System.currentTimeMillis() + LEASE_MS));
            });
            // The packet is marked handled even when no Lease is sent.
            context.setPacketHandled(true);
        }
    }

    /** expires is in epoch milliseconds. */
    public record Lease(String base, String token, long expires) {
        public static void encode(Lease msg, FriendlyByteBuf buf) {
            // decode must read in this same order: base, token, then the long expiry. The 2048 and
            // 256 arguments are paired the same way on both sides.
            buf.m_130072_(msg.base(), 2048);
            buf.m_130072_(msg.token(), 256);
            buf.writeLong(msg.expires());
        }

        public static Lease decode(FriendlyByteBuf buf) {
            return new Lease(buf.m_130136_(2048), buf.m_130136_(256), buf.readLong());
        }

        public static void handle(Lease msg, Supplier<NetworkEvent.Context> ctx) {
            NetworkEvent.Context context = ctx.get();
            // Taken now, so ClientSessions can compare it with the connection current at handling.
            Connection connection = context.getNetworkManager();
            // The client-only call runs only on the client distribution, so a dedicated server
            // never touches ClientSessions.
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientSessions.receive(msg, connection)));
            context.setPacketHandled(true);
        }
    }
}
