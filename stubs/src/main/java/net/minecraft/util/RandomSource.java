// Stand-in for Minecraft's RandomSource: a seeded pseudo-random number source.
package net.minecraft.util;

import java.util.Random;

public class RandomSource {
    private final Random random;

    private RandomSource(Random random) {
        this.random = random;
    }

    /** create */
    public static RandomSource m_216327_() { return new RandomSource(new Random()); }

    /** nextInt(bound) */
    public int m_188503_(int bound) { return random.nextInt(bound); }

    /** nextFloat */
    public float m_188501_() { return random.nextFloat(); }
}
