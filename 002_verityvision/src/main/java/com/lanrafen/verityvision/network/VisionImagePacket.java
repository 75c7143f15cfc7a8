package com.lanrafen.verityvision.network;

import com.lanrafen.verityvision.compat.BrainCompat;
import com.lanrafen.verityvision.vision.PendingVisionStore;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries the captured JPEG image for a chat message and hands it to Brain.
 * A null image is sent as an empty array.
 */
public record VisionImagePacket(String cleanedMessage, byte[] jpegImage) {

    public static void encode(VisionImagePacket packet, FriendlyByteBuf buf) {
        buf.m_130072_(packet.cleanedMessage(), 32767);
        byte[] payload = packet.jpegImage() == null ? new byte[0] : packet.jpegImage();
        buf.m_130087_(payload);
    }

    public static VisionImagePacket decode(FriendlyByteBuf buf) {
        return new VisionImagePacket(buf.m_130136_(32767), buf.m_130052_());
    }

    public static void handle(VisionImagePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            BrainCompat.deliverScreenshot(packet.cleanedMessage(), packet.jpegImage());
            // Release a still-pending local request with an empty description.
            if (PendingVisionStore.hasPending(packet.cleanedMessage())) {
                PendingVisionStore.complete(packet.cleanedMessage(), "");
            }
        });
        context.setPacketHandled(true);
    }
}
