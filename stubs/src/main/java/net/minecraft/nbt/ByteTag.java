// Stand-in for Minecraft's ByteTag: one byte value.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    public ByteTag(byte data) {
        super(TAG_BYTE, data, data);
    }
}
