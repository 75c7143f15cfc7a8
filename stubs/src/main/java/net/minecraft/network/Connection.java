// Stand-in for Minecraft's Connection: one end of the in-memory link between the host's client and server; sent packets go to a listener.
package net.minecraft.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    /** Receives every packet sent through this connection (the other end). */
    public Consumer<Packet<?>> packetSink; // host

    public Connection(PacketFlow receiving) {}

    /** send */
    public void m_129512_(Packet<?> packet) {
        if (packetSink != null) packetSink.accept(packet);
    }
}
