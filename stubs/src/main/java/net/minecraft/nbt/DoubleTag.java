// Stand-in for Minecraft's DoubleTag: one double value.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    public DoubleTag(double data) {
        super(TAG_DOUBLE, (long) data, data);
    }
}
