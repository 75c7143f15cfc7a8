/*
 * Client-to-server yes/no answer to a privileged-action confirmation, identified by the request id
 * the server sent. On the server thread it hands the sender, id and choice to
 * `PrivilegedActionExecutor.handleConfirmation`, and any answer that arrives without a sending
 * player is dropped.
 */
package com.lanrafen.veritybrain.network;

import com.lanrafen.veritybrain.actions.PrivilegedActionExecutor;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record PrivilegedConfirmResponsePayload(UUID requestId, boolean approved) {

    /**
     * Just the id followed by one boolean; `decode` reads them back in the same order.
     */
    public static void encode(PrivilegedConfirmResponsePayload msg, FriendlyByteBuf buf) {
        buf.m_130077_(msg.requestId());
        buf.writeBoolean(msg.approved());
    }

    public static PrivilegedConfirmResponsePayload decode(FriendlyByteBuf buf) {
        return new PrivilegedConfirmResponsePayload(buf.m_130259_(), buf.readBoolean());
    }

    public static void handle(PrivilegedConfirmResponsePayload msg, Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        context.enqueueWork(() -> {
            ServerPlayer player = context.getSender();
            // With no sending player the confirmation cannot be tied to anyone, so nothing is
            // executed.
            if (player == null) return;
            PrivilegedActionExecutor.handleConfirmation(player, msg.requestId(), msg.approved());
        });
        context.setPacketHandled(true);
    }
}
