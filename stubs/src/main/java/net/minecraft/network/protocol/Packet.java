// Stand-in for Minecraft's Packet: a message from the server to the clients (the host's client draws nothing, so none travels).
package net.minecraft.network.protocol;

public interface Packet {
}
