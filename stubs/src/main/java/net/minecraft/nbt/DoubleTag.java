// Stand-in for Minecraft's DoubleTag: one double value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class DoubleTag extends NumericTag {
    private final double data;

    public DoubleTag(double data) {
        this.data = data;
    }

    /** valueOf */
    public static DoubleTag m_128500_(double v) { return new DoubleTag(v); }

    @Override
    public void m_6434_(DataOutput out) throws IOException { out.writeDouble(data); }

    @Override
    public byte m_7060_() { return TAG_DOUBLE; }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public long m_7046_() { return (long) data; }

    @Override
    public int m_7047_() { return (int) data; }

    @Override
    public double m_7061_() { return data; }

    @Override
    public boolean equals(Object o) { return o instanceof DoubleTag t && t.data == data; }

    @Override
    public int hashCode() { return Double.hashCode(data); }

    @Override
    public String toString() { return data + "d"; }
}
