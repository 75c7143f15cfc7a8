// Stand-in for Minecraft's FloatTag: one float value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class FloatTag extends NumericTag {
    private final float data;

    public FloatTag(float data) {
        this.data = data;
    }

    /** valueOf */
    public static FloatTag m_128566_(float v) { return new FloatTag(v); }

    @Override
    public void m_6434_(DataOutput out) throws IOException { out.writeFloat(data); }

    @Override
    public byte m_7060_() { return TAG_FLOAT; }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public long m_7046_() { return (long) data; }

    @Override
    public int m_7047_() { return (int) data; }

    @Override
    public double m_7061_() { return data; }

    @Override
    public boolean equals(Object o) { return o instanceof FloatTag t && t.data == data; }

    @Override
    public int hashCode() { return Double.hashCode(data); }

    @Override
    public String toString() { return data + "f"; }
}
