// Stand-in for Minecraft's ConstantFloat: a float provider that always yields one value.
package net.minecraft.util.valueproviders;

import net.minecraft.util.RandomSource;

public class ConstantFloat extends FloatProvider {
    /** ZERO */
    public static final ConstantFloat f_146451_ = new ConstantFloat(0.0F);
    private final float value;

    private ConstantFloat(float value) {
        this.value = value;
    }

    /** of */
    public static ConstantFloat m_146458_(float value) {
        return value == 0.0F ? f_146451_ : new ConstantFloat(value);
    }

    @Override
    public float m_214084_(RandomSource random) { return value; }

    @Override
    public String toString() { return Float.toString(value); }
}
