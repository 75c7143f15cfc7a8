package com.lanrafen.verityvision.network;

import com.lanrafen.verityvision.compat.BrainCompat;
import com.lanrafen.verityvision.vision.PendingVisionStore;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Announces that a chat message has a pending vision capture, together with
 * whether the augmented prompt should be kept out of chat history.
 */
public record VisionPendingPacket(String cleanedMessage, boolean ephemeral) {

    public static void encode(VisionPendingPacket packet, FriendlyByteBuf buf) {
        buf.m_130072_(packet.cleanedMessage(), 32767);
        buf.writeBoolean(packet.ephemeral());
    }

    public static VisionPendingPacket decode(FriendlyByteBuf buf) {
        return new VisionPendingPacket(buf.m_130136_(32767), buf.readBoolean());
    }

    public static void handle(VisionPendingPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // With Brain owning vision, Brain is notified instead of
            // registering a local pending request.
            if (BrainCompat.isMultimodalVisionEnabled()) {
                BrainCompat.notifyPending(packet.cleanedMessage(), packet.ephemeral());
            } else {
                PendingVisionStore.register(packet.cleanedMessage(), packet.ephemeral());
            }
        });
        context.setPacketHandled(true);
    }
}
