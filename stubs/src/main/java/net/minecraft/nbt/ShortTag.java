// Stand-in for Minecraft's ShortTag: one short value.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    public ShortTag(short data) {
        super(TAG_SHORT, data, data);
    }
}
