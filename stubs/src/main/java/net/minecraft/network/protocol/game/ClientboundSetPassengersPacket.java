// Stand-in for Minecraft's ClientboundSetPassengersPacket: tells clients which entities ride a vehicle (the host's client ignores it).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;

public class ClientboundSetPassengersPacket implements Packet {
    public ClientboundSetPassengersPacket(Entity vehicle) {}
}
