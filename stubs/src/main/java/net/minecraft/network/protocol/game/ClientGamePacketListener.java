// Stand-in for Minecraft's ClientGamePacketListener: the client's handler of in-game packets (those the stand-ins send).
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

public interface ClientGamePacketListener extends PacketListener {
    default void handleSetEntityPassengersPacket(ClientboundSetPassengersPacket packet) {} // host

    default void handleTeleportEntity(ClientboundTeleportEntityPacket packet) {} // host
}
