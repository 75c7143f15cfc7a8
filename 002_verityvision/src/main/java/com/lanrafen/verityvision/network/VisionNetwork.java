/*
 * Owns the single channel that carries the three vision packets and gives each its message ID.
 * register must run before any packet is sent, and both sides must register in the same order,
 * because IDs come from that order: pending is 0, result is 1, image is 2.
 */
package com.lanrafen.verityvision.network;

import com.lanrafen.verityvision.VerityVisionMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class VisionNetwork {
    private static final String PROTOCOL = "1";
    /**
     * Both version checks accept only the exact string "1", so a peer with any other protocol
     * string is refused.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation(VerityVisionMod.MOD_ID, "vision_chat"), () -> PROTOCOL,
            clientVersion -> PROTOCOL.equals(clientVersion),
            serverVersion -> PROTOCOL.equals(serverVersion));

    private VisionNetwork() {}

    public static void register() {
        // Post-incremented at each call, so the first message gets 0 and reordering these calls
        // shifts every ID.
        int id = 0;
        CHANNEL.registerMessage(id++, VisionPendingPacket.class, VisionPendingPacket::encode,
                VisionPendingPacket::decode, VisionPendingPacket::handle);
        CHANNEL.registerMessage(id++, VisionResultPacket.class, VisionResultPacket::encode,
                VisionResultPacket::decode, VisionResultPacket::handle);
        CHANNEL.registerMessage(id++, VisionImagePacket.class, VisionImagePacket::encode,
                VisionImagePacket::decode, VisionImagePacket::handle);
    }

    public static void sendToServer(Object packet) { CHANNEL.sendToServer(packet); }
}
