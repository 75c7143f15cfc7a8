// Stand-in for Minecraft's ServerChunkCache: the level's chunk source; here its generator and packet broadcasts to the level's players.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.ChunkGenerator;

public class ServerChunkCache {
    private final ServerLevel level;
    private final ChunkGenerator generator = new ChunkGenerator();

    public ServerChunkCache(ServerLevel level) { // host
        this.level = level;
    }

    /** getGenerator */
    public ChunkGenerator m_8481_() { return generator; }

    /** broadcast: sends the packet to the players who see the entity (every player in the level), not the entity itself. */
    public void m_8394_(Entity entity, Packet<?> packet) {
        for (ServerPlayer p : level.m_6907_()) {
            if (p != entity && p.f_8906_ != null) p.f_8906_.m_9829_(packet);
        }
    }
}
