// Stand-in for Minecraft's IntTag: one int value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class IntTag extends NumericTag {
    private final int data;

    public IntTag(int data) {
        this.data = data;
    }

    /** valueOf */
    public static IntTag m_128679_(int v) { return new IntTag(v); }

    @Override
    public void m_6434_(DataOutput out) throws IOException { out.writeInt(data); }

    @Override
    public byte m_7060_() { return TAG_INT; }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public long m_7046_() { return (long) data; }

    @Override
    public int m_7047_() { return (int) data; }

    @Override
    public double m_7061_() { return data; }

    @Override
    public boolean equals(Object o) { return o instanceof IntTag t && t.data == data; }

    @Override
    public int hashCode() { return Double.hashCode(data); }

    @Override
    public String toString() { return data + ""; }
}
