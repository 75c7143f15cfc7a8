// Stand-in for Minecraft's ClientPacketListener: the client's side of the play session, over one connection.
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

public class ClientPacketListener {
    private final Connection connection;

    // host
    public ClientPacketListener(Connection connection) {
        this.connection = connection;
    }

    /** getConnection */
    public Connection m_104910_() {
        return connection;
    }
}
