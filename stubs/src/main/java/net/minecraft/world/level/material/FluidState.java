// Stand-in for Minecraft's FluidState: the fluid in a block (none, water or lava).
package net.minecraft.world.level.material;

public class FluidState {
    public static final FluidState EMPTY = new FluidState("empty"); // host
    public static final FluidState WATER = new FluidState("water"); // host
    public static final FluidState LAVA = new FluidState("lava"); // host
    private final String type;

    private FluidState(String type) {
        this.type = type;
    }

    /** isEmpty */
    public boolean m_76178_() { return this == EMPTY; }

    @Override
    public String toString() { return "FluidState[" + type + "]"; }
}
