// Stand-in for Minecraft's LongTag: one long value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class LongTag extends NumericTag {
    private final long data;

    public LongTag(long data) {
        this.data = data;
    }

    /** valueOf */
    public static LongTag m_128882_(long v) { return new LongTag(v); }

    @Override
    public void m_6434_(DataOutput out) throws IOException { out.writeLong(data); }

    @Override
    public byte m_7060_() { return TAG_LONG; }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public long m_7046_() { return (long) data; }

    @Override
    public int m_7047_() { return (int) data; }

    @Override
    public double m_7061_() { return data; }

    @Override
    public boolean equals(Object o) { return o instanceof LongTag t && t.data == data; }

    @Override
    public int hashCode() { return Double.hashCode(data); }

    @Override
    public String toString() { return data + "L"; }
}
