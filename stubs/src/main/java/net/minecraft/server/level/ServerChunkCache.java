// Stand-in for Minecraft's ServerChunkCache: the level's chunk source; here its generator and packet broadcasts.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    private final ChunkGenerator generator = new ChunkGenerator();

    /** getGenerator */
    public ChunkGenerator m_8481_() { return generator; }

    /** broadcast: the players who see the entity would get the packet; the host's client draws nothing, so it goes nowhere. */
    public void m_8394_(Entity entity, Packet packet) {}
}
