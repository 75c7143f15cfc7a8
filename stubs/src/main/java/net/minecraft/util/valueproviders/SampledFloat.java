// Stand-in for Minecraft's SampledFloat: something that yields a float from a random source.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public interface SampledFloat {
    /** sample */
    float m_214084_(RandomSource random);
}
