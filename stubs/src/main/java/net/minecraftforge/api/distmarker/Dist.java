// Stand-in for Forge's Dist: which physical side this process is (the host is a client with its own
// integrated server, so it runs as CLIENT).
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
