/*
 * Moves the companion to the foot of the bed the player sleeps in and turns her toward the player.
 * It returns early if the player fails the m_5803_ check, has no sleep position, the block there
 * is not a BedBlock, or no companion in the player's level is found. Before teleporting it also
 * clears the shared ModEvents.followPlayer flag.
 */
package com.lanrafen.veritybrain.actions;

import com.lanrafen.veritybrain.mixin.ModEventsAccessor;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;

import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.event.ModEvents;

/**
 * When the player sleeps in a bed, move Verity to the foot of the bed and turn her toward the player.
 */
public final class VerityBedSleepHandler {
    private VerityBedSleepHandler() {
    }

    public static void teleportVerityToBedFoot(ServerPlayer player) {
        if (player == null || !player.m_5803_()) {
            return;
        }
        Optional<BlockPos> sleepPosOpt = player.m_21257_();
        if (sleepPosOpt.isEmpty()) {
            return;
        }
        BlockPos sleepPos = sleepPosOpt.get();
        BlockState bedState = player.m_9236_().m_8055_(sleepPos);
        if (!(bedState.m_60734_() instanceof BedBlock)) {
            return;
        }

        Direction facing = bedState.m_61143_(BedBlock.f_54117_);
        BedPart part = bedState.m_61143_(BedBlock.f_49440_);
        // A bed has a head and a foot half. When the sleep position is the head, the foot is the
        // neighbouring block reached via the bed's facing; otherwise the sleep position itself is
        // used.
        BlockPos footPos = part == BedPart.HEAD
                ? sleepPos.m_121945_(facing.m_122424_())
                : sleepPos;

        VerityEntity verity = resolveVerity(player);
        // Levels are compared by reference, so a companion in another dimension is left alone.
        if (verity == null || verity.m_213877_() || verity.m_9236_() != player.m_9236_()) {
            return;
        }

        // Stop following and navigation so she stays at the bed.
        ModEvents.followPlayer = false;
        verity.m_21573_().m_26573_();

        // Targets the block's horizontal centre, one unit above its base, so a foot at (10, 64, 4)
        // gives (10.5, 65.0, 4.5).
        double tx = footPos.m_123341_() + 0.5D;
        double ty = footPos.m_123342_() + 1.0D;
        double tz = footPos.m_123343_() + 0.5D;
        verity.m_6021_(tx, ty, tz);

        double dx = player.m_20185_() - tx;
        double dz = player.m_20189_() - tz;
        // atan2(-dx, dz) is 0 when the player lies straight along +z from the target. It is -90
        // when the player is one block along +x (dx = 1, dz = 0).
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        verity.m_146922_(yaw);
        verity.m_5616_(yaw);
        verity.m_21563_().m_24960_(player, 30.0F, 30.0F);
    }

    /**
     * Prefers the companion that ActionContext.findVerity locates for this player, using a
     * throwaway context with empty, zero and null fields. Only when that is empty does it fall
     * back to the ModEventsAccessor entity, which the caller rejects if it is null.
     */
    private static VerityEntity resolveVerity(ServerPlayer player) {
        ActionContext ctx = new ActionContext(player, player.m_284548_(), "", 0L, null);
        Optional<VerityEntity> nearby = ctx.findVerity();
        if (nearby.isPresent()) {
            return nearby.get();
        }
        return ModEventsAccessor.getVerityEntity();
    }
}
