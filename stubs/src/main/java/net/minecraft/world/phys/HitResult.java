// Stand-in for Minecraft's HitResult: where a ray ended and whether it hit a block, an entity or nothing.
package net.minecraft.world.phys;

public abstract class HitResult {
    /** location */
    protected final Vec3 f_82445_;

    protected HitResult(Vec3 location) {
        this.f_82445_ = location;
    }

    public enum Type { MISS, BLOCK, ENTITY }
}
