// Stand-in for Minecraft's BlockEntity: extra state kept at one block position (a chest's items, ...).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BlockEntity {
    /** level */
    protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;
    private BlockState blockState;
    private boolean removed;

    protected BlockEntity(BlockPos pos, BlockState state) {
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** setBlockState */
    public void m_155250_(BlockState state) { this.blockState = state; }

    /** setLevel */
    public void m_142339_(Level level) { this.f_58857_ = level; }

    /** setChanged */
    public void m_6596_() {}

    /** setRemoved */
    public void m_7651_() { removed = true; }
}
