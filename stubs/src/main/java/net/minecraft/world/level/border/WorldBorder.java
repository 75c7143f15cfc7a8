// Stand-in for Minecraft's WorldBorder: a square border around a centre.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

public class WorldBorder {
    /**
     * Centre and size never change here, unlike the game's resizable border.
     */
    private double centerX;
    private double centerZ;
    private double size = 5.9999968E7;

    /** isWithinBounds(pos) */
    public boolean m_61937_(BlockPos pos) {
        return pos.m_123341_() + 1 > getMinX() && pos.m_123341_() < getMaxX() && pos.m_123343_() + 1 > getMinZ() && pos.m_123343_() < getMaxZ();
    }

    private double getMinX() { return centerX - size / 2; }

    private double getMaxX() { return centerX + size / 2; }

    private double getMinZ() { return centerZ - size / 2; }

    private double getMaxZ() { return centerZ + size / 2; }
}
