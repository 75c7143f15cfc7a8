/*
 * Client-to-server answer to a privacy consent request. It carries the request id, the
 * approve/deny choice and an optional hostname string. The server handler passes these to
 * `PrivacyBrainActions.complete` on the server thread, and only a still-pending request with a
 * matching id for that player is acted on.
 */
package com.lanrafen.veritybrain.network;

import com.lanrafen.veritybrain.privacy.PrivacyBrainActions;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record PrivacyConsentResponsePayload(UUID requestId, boolean approved, String hostnameOrBlank) {

    public static void encode(PrivacyConsentResponsePayload msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.requestId());
        buf.writeBoolean(msg.approved());
        // A null hostname is sent as an empty string, so the server sees "" (blank) rather than
        // null. The 64 here must match the value passed in `decode`.
        buf.m_130072_(msg.hostnameOrBlank() == null ? "" : msg.hostnameOrBlank(), 64);
    }

    public static PrivacyConsentResponsePayload decode(FriendlyByteBuf buf) {
        return new PrivacyConsentResponsePayload(
                buf.m_130259_(),
                buf.readBoolean(),
                buf.m_130136_(64)
        );
    }

    /**
     * `enqueueWork` moves the completion onto the server thread, so the pending-request store and
     * the follow-up run there, not on the network thread.
     */
    public static void handle(PrivacyConsentResponsePayload msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // For client-to-server packets the sender is the replying player; without one there is
            // no player to match the request against, so the answer is dropped.
            if (player == null) return;
            PrivacyBrainActions.complete(player, msg.requestId(), msg.approved(), msg.hostnameOrBlank());
        });
        // Set outside the queued task so the packet counts as handled whatever the task later
        // does.
        context.setPacketHandled(true);
    }
}
