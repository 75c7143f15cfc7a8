// Stand-in for Minecraft's Direction: the six block faces with their unit steps; yaw 0 faces south (+Z).
package net.minecraft.core;

import java.util.Locale;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final int dx;
    private final int dy;
    private final int dz;

    Direction(int dx, int dy, int dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** getOpposite */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP;
            case UP -> DOWN;
            case NORTH -> SOUTH;
            case SOUTH -> NORTH;
            case WEST -> EAST;
            case EAST -> WEST;
        };
    }

    /** getStepX */
    public int m_122429_() { return dx; }

    /** getStepY */
    public int m_122430_() { return dy; }

    /** getStepZ */
    public int m_122431_() { return dz; }

    /** fromYRot: the horizontal direction a yaw faces. */
    public static Direction m_122364_(double yRot) {
        return BY_2D[((int) Math.floor(yRot / 90.0 + 0.5)) & 3];
    }

    /** getName */
    public String m_122433_() { return name().toLowerCase(Locale.ROOT); }

    @Override
    public String toString() { return m_122433_(); }
}
