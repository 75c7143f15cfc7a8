// Stand-in for Minecraft's ClientboundSetPassengersPacket: tells clients which entities ride a vehicle.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundSetPassengersPacket implements Packet<ClientGamePacketListener> {
    public ClientboundSetPassengersPacket(Entity vehicle) {}

    @Override
    public void m_5797_(ClientGamePacketListener listener) { listener.handleSetEntityPassengersPacket(this); }
}
