/*
 * Moves a finished description to the receiving side, where handle queues
 * PendingVisionStore.complete with the decoded message and description.
 */
package com.lanrafen.verityvision.network;

import com.lanrafen.verityvision.vision.PendingVisionStore;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Carries the finished vision description for a chat message and completes
 * the matching pending request.
 */
public record VisionResultPacket(String cleanedMessage, String description) {

    public static void encode(VisionResultPacket packet, FriendlyByteBuf buf) {
        // Both strings are capped at 32767 characters, and decode reads them back in the same
        // order with the same cap, so the two methods must change together.
        buf.m_130072_(packet.cleanedMessage(), 32767);
        buf.m_130072_(packet.description(), 32767);
    }

    public static VisionResultPacket decode(FriendlyByteBuf buf) {
        return new VisionResultPacket(buf.m_130136_(32767), buf.m_130136_(32767));
    }

    public static void handle(VisionResultPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> PendingVisionStore.complete(packet.cleanedMessage(), packet.description()));
        // Marked handled at once, before the queued completion has run.
        context.setPacketHandled(true);
    }
}
