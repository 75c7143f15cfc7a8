// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's server-side end of the connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;
import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;

public class ServerGamePacketListenerImpl implements PacketListener {
    /** connection */
    public final Connection f_9742_;

    public ServerGamePacketListenerImpl(Connection connection) {
        this.f_9742_ = connection;
    }

    /** send */
    public void m_9829_(Packet<?> packet) { f_9742_.m_129512_(packet); }
}
