// Stand-in for Minecraft's IntTag: one int value.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    public IntTag(int data) {
        super(TAG_INT, data, data);
    }
}
