// Stand-in for Minecraft's Packet: a message written to a byte buffer and handled by a listener.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

public interface Packet<T extends PacketListener> {
    /** handle */
    void m_5797_(T listener);
}
