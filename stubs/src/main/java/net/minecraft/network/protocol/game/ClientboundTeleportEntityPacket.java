// Stand-in for Minecraft's ClientboundTeleportEntityPacket: tells clients an entity's exact position and rotation (the host's client ignores it).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundTeleportEntityPacket implements Packet {
    public ClientboundTeleportEntityPacket(Entity entity) {}
}
