// Stand-in for Minecraft's ClipContext: a ray from one point to another, and what blocks and fluids stop it.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Fluid fluid;

    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, Entity entity) {
        this.from = from;
        this.to = to;
        this.fluid = fluid;
    }

    /** getFrom */
    public Vec3 m_45702_() { return from; }

    /** getTo */
    public Vec3 m_45693_() { return to; }

    public Fluid fluidMode() { return fluid; } // host

    public enum Block { OUTLINE }

    public enum Fluid {
        NONE, ANY;

        /** canPick */
        public boolean m_45731_(net.minecraft.world.level.material.FluidState state) {
            return this == ANY && !state.m_76178_();
        }
    }
}
