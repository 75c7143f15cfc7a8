// Stand-in for Minecraft's FloatProvider: a float value provider with a known range.
package net.minecraft.util.valueproviders;

public abstract class FloatProvider implements SampledFloat {
    /** getMinValue */
    public abstract float m_142735_();

    /** getMaxValue */
    public abstract float m_142734_();
}
