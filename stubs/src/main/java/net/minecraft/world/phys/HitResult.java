// Stand-in for Minecraft's HitResult: where a ray ended and whether it hit a block, an entity or nothing.
package net.minecraft.world.phys;

public abstract class HitResult {
    public enum Type { MISS, BLOCK }
}
