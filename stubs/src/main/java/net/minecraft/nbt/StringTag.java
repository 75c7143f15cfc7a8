// Stand-in for Minecraft's StringTag: one string value.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String data;

    public StringTag(String data) {
        this.data = data;
    }

    /** valueOf */
    public static StringTag m_129297_(String s) { return new StringTag(s == null ? "" : s); }

    @Override
    public void m_6434_(DataOutput out) throws IOException { out.writeUTF(data); }

    @Override
    public byte m_7060_() { return TAG_STRING; }

    @Override
    public Tag m_6426_() { return this; }

    @Override
    public String m_7916_() { return data; }

    @Override
    public boolean equals(Object o) { return o instanceof StringTag t && t.data.equals(data); }

    @Override
    public int hashCode() { return data.hashCode(); }

    /**
     * Always uses double quotes; Minecraft picks single quotes when the text holds a double quote.
     */
    @Override
    public String toString() { return '"' + data.replace("\\", "\\\\").replace("\"", "\\\"") + '"'; }
}
