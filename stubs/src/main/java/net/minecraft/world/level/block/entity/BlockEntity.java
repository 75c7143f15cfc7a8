// Stand-in for Minecraft's BlockEntity: extra state kept at one block position (a chest's items, ...).
package net.minecraft.world.level.block.entity;

public abstract class BlockEntity {
    /** setChanged */
    public void m_6596_() {}
}
