// Stand-in for Minecraft's LongTag: one long value.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    public LongTag(long data) {
        super(TAG_LONG, data, data);
    }
}
