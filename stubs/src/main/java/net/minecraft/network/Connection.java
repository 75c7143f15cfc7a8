// Stand-in for Minecraft's Connection: one end of the in-memory link between the host's client and server; sent packets go to a listener.
package net.minecraft.network;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    private final PacketFlow receiving;
    private volatile boolean connected = true;
    private Component disconnectReason;
    /** Receives every packet sent through this connection (the other end). */
    public Consumer<Packet<?>> packetSink; // host

    public Connection(PacketFlow receiving) {
        this.receiving = receiving;
    }

    /** getReceiving: the direction of packets this end receives. */
    public PacketFlow m_178313_() { return receiving; }

    /** getSending */
    public PacketFlow m_178314_() { return receiving.m_178539_(); }

    /** send */
    public void m_129512_(Packet<?> packet) {
        if (connected && packetSink != null) packetSink.accept(packet);
    }

    /** isConnected */
    public boolean m_129536_() { return connected; }

    /** isMemoryConnection */
    public boolean m_129531_() { return true; }

    /** disconnect */
    public void m_129507_(Component reason) {
        connected = false;
        disconnectReason = reason;
    }

    /** getDisconnectedReason */
    public Component m_129541_() { return disconnectReason; }
}
