/*
 * Sets up one Forge `SimpleChannel` for the privilege and privacy dialogs and registers four
 * payload types on it: two requests sent from server to client and two responses sent back. Each
 * registration ties a record's `encode`, `decode` and `handle` methods to a numeric id and a fixed
 * direction. `register()` must run before `sendToPlayer` is used, and both sides must register the
 * same types in the same order so the ids agree.
 */
package com.lanrafen.veritybrain.network;

import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class BrainNetwork {

    /**
     * Both acceptance predicates below compare the remote version with this exact string, so a
     * client and server with different values here cannot connect over this channel.
     */
    private static final String PROTOCOL = "1";
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("verity_brain", "main"),
            () -> PROTOCOL,
            version -> PROTOCOL.equals(version),
            version -> PROTOCOL.equals(version)
    );

    /**
     * Message ids come from this counter in call order, so the first type registered gets 0 and
     * the fourth gets 3.
     */
    private static int nextId = 0;

    private BrainNetwork() {
    }

    /**
     * The order of these four calls fixes the ids. Reordering, inserting or removing a call shifts
     * every later id, and both sides must stay in step.
     */
    public static void register() {
        register(PrivilegedConfirmRequestPayload.class,
                PrivilegedConfirmRequestPayload::encode,
                PrivilegedConfirmRequestPayload::decode,
                PrivilegedConfirmRequestPayload::handle,
                NetworkDirection.PLAY_TO_CLIENT);
        register(PrivilegedConfirmResponsePayload.class,
                PrivilegedConfirmResponsePayload::encode,
                PrivilegedConfirmResponsePayload::decode,
                PrivilegedConfirmResponsePayload::handle,
                NetworkDirection.PLAY_TO_SERVER);
        register(PrivacyConsentRequestPayload.class,
                PrivacyConsentRequestPayload::encode,
                PrivacyConsentRequestPayload::decode,
                PrivacyConsentRequestPayload::handle,
                NetworkDirection.PLAY_TO_CLIENT);
        register(PrivacyConsentResponsePayload.class,
                PrivacyConsentResponsePayload::encode,
                PrivacyConsentResponsePayload::decode,
                PrivacyConsentResponsePayload::handle,
                NetworkDirection.PLAY_TO_SERVER);
    }

    private static <T> void register(Class<T> type,
                                     BiConsumer<T, FriendlyByteBuf> encoder,
                                     Function<FriendlyByteBuf, T> decoder,
                                     BiConsumer<T, Supplier<NetworkEvent.Context>> handler,
                                     NetworkDirection direction) {
        // Passing the direction makes Forge reject a message type that arrives travelling the
        // wrong way, such as a request payload sent from client to server.
        CHANNEL.registerMessage(nextId++, type, encoder, decoder, handler, Optional.of(direction));
    }

    public static void sendToPlayer(ServerPlayer player, Object payload) {
        // `PacketDistributor.PLAYER` targets just the one player's connection; the payload must be
        // one of the four types registered above.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), payload);
    }
}
