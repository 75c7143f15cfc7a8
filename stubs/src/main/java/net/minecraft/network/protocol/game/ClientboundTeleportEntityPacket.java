// Stand-in for Minecraft's ClientboundTeleportEntityPacket: tells clients an entity's exact position and rotation.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundTeleportEntityPacket implements Packet<ClientGamePacketListener> {
    public ClientboundTeleportEntityPacket(Entity entity) {}

    @Override
    public void m_5797_(ClientGamePacketListener listener) { listener.handleTeleportEntity(this); }
}
