// Stand-in for Minecraft's ClientboundSetPassengersPacket: tells clients which entities ride a vehicle.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundSetPassengersPacket implements Packet<ClientGamePacketListener> {
    private final int vehicle;
    private final int[] passengers;

    public ClientboundSetPassengersPacket(Entity vehicle) {
        this.vehicle = vehicle.m_19879_();
        this.passengers = vehicle.m_20197_().stream().mapToInt(Entity::m_19879_).toArray();
    }

    @Override
    public void m_5797_(ClientGamePacketListener listener) { listener.handleSetEntityPassengersPacket(this); }
}
