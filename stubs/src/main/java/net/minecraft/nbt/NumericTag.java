// Stand-in for Minecraft's NumericTag: the base of the number tags, readable as any number type. It holds the
// value for all six (the whole value as a long for byte to long, as a double for float and double).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public abstract class NumericTag implements Tag {
    private final byte id;
    private final long whole;
    private final double real;

    NumericTag(byte id, long whole, double real) {
        this.id = id;
        this.whole = whole;
        this.real = real;
    }

    @Override
    public void m_6434_(DataOutput out) throws IOException {
        switch (id) {
            case TAG_BYTE -> out.writeByte((int) whole);
            case TAG_SHORT -> out.writeShort((int) whole);
            case TAG_INT -> out.writeInt((int) whole);
            case TAG_LONG -> out.writeLong(whole);
            case TAG_FLOAT -> out.writeFloat((float) real);
            default -> out.writeDouble(real);
        }
    }

    @Override
    public byte m_7060_() { return id; }

    @Override
    public Tag m_6426_() { return this; }

    /** getAsLong */
    public long m_7046_() { return whole; }

    /** getAsInt */
    public int m_7047_() { return (int) whole; }

    /** getAsByte */
    public byte m_7063_() { return (byte) m_7047_(); }

    /** getAsDouble */
    public double m_7061_() { return real; }

    /** getAsFloat */
    public float m_7057_() { return (float) m_7061_(); }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag t && t.id == id && t.whole == whole && Double.compare(t.real, real) == 0;
    }

    @Override
    public int hashCode() { return Double.hashCode(real); }

    @Override
    public String toString() {
        return switch (id) {
            case TAG_BYTE -> whole + "b";
            case TAG_SHORT -> whole + "s";
            case TAG_INT -> Long.toString(whole);
            case TAG_LONG -> whole + "L";
            case TAG_FLOAT -> (float) real + "f";
            default -> real + "d";
        };
    }
}
