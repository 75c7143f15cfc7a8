// Stand-in for Minecraft's Connection: one end of the link between the host's client and server; it tells sessions apart.
package net.minecraft.network;

public class Connection {
}
