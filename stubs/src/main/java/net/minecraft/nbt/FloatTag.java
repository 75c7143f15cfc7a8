// Stand-in for Minecraft's FloatTag: one float value.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    public FloatTag(float data) {
        super(TAG_FLOAT, (long) data, data);
    }
}
