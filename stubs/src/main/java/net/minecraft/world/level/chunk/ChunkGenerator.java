// Stand-in for Minecraft's ChunkGenerator: here it only answers structure searches over the structures placed in the level.
package net.minecraft.world.level.chunk;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.levelgen.structure.Structure;

public class ChunkGenerator {
    /**
     * findNearestMapStructure: the nearest placed structure of the set within radius chunks
     * (horizontal distance), with its holder; null when none.
     */
    public Pair<BlockPos, Holder<Structure>> m_223037_(ServerLevel level, HolderSet<Structure> structures, BlockPos origin,
                                                        int radius, boolean skipKnownStructures) {
        Pair<BlockPos, Holder<Structure>> best = null;
        double bestDist = Double.MAX_VALUE;
        double limit = (radius * 16.0) * (radius * 16.0);
        for (Pair<BlockPos, Holder<Structure>> placed : level.placedStructures()) {
            boolean wanted = false;
            for (Holder<Structure> h : structures) {
                if (h.m_203334_() == placed.getSecond().m_203334_()) wanted = true;
            }
            if (!wanted) continue;
            double dx = placed.getFirst().m_123341_() - origin.m_123341_();
            double dz = placed.getFirst().m_123343_() - origin.m_123343_();
            double d = dx * dx + dz * dz;
            if (d <= limit && d < bestDist) {
                bestDist = d;
                best = placed;
            }
        }
        return best;
    }
}
