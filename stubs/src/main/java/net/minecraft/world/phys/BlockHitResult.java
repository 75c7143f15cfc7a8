// Stand-in for Minecraft's BlockHitResult: a ray's hit on a block face (or a miss).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class BlockHitResult extends HitResult {
    private final BlockPos blockPos;
    private final boolean miss;

    public BlockHitResult(BlockPos blockPos) {
        this(false, blockPos);
    }

    private BlockHitResult(boolean miss, BlockPos blockPos) {
        this.miss = miss;
        this.blockPos = blockPos;
    }

    /** miss */
    public static BlockHitResult m_82426_(BlockPos pos) {
        return new BlockHitResult(true, pos);
    }

    /** getBlockPos */
    public BlockPos m_82425_() { return blockPos; }

    public Type m_6662_() { return miss ? Type.MISS : Type.BLOCK; }
}
