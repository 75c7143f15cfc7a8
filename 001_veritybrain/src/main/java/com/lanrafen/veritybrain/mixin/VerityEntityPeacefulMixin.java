/*
 * Two peaceful-mode hooks on VerityEntity. transformIntoDemon is made to return false before its
 * body runs. At the head of m_8119_ on a ServerLevel, hasTriggeredDay2 is set through
 * VerityEntityAccessor once the current day reaches the threshold, unless WorldSpawnData karma is
 * 9000 or more. Outside peaceful mode, neither hook changes anything.
 */
package com.lanrafen.veritybrain.mixin;

import com.lanrafen.veritybrain.config.BrainConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import varmite.verity.VerityConfig;
import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.event.WorldSpawnData;

@Mixin(value = VerityEntity.class, remap = false)
public class VerityEntityPeacefulMixin {

    @Inject(method = "transformIntoDemon", at = @At("HEAD"), cancellable = true, remap = false)
    private void verityBrain$blockDemonTransform(final Player player, final CallbackInfoReturnable<Boolean> cir) {
        if (BrainConfig.peacefulMode()) {
            cir.setReturnValue(false);
        }
    }

    /**
     * In peaceful mode, marks the mid-story trigger as already fired once its day is reached.
     */
    @Inject(method = "m_8119_", at = @At("HEAD"), cancellable = true, remap = false)
    private void verityBrain$preemptStoryCull(final CallbackInfo ci) {
        if (!BrainConfig.peacefulMode()) {
            return;
        }

        VerityEntity self = (VerityEntity) (Object) this;
        if (self.m_9236_().m_5776_() || !(self.m_9236_() instanceof ServerLevel serverLevel)) {
            return;
        }

        WorldSpawnData data = WorldSpawnData.get(serverLevel);
        if (data.verityKarma >= 9000) {
            return;
        }

        // The day count defaults to 5 and is replaced only by a positive configured value. Any
        // exception while reading the config keeps the default.
        int maxDays = 5;
        try {
            Integer configured = VerityConfig.DAY_COUNT.get();
            if (configured != null && configured > 0) {
                maxDays = configured;
            }
        } catch (Throwable ignored) {
        }

        // Whole days from the level's m_46468_ value at 24000 per day, so 50000 gives day 2.
        long currentDay = serverLevel.m_46468_() / 24000L;
        VerityEntityAccessor accessor = (VerityEntityAccessor) (Object) this;

        // The threshold is half the day count, at least 1: 5 days gives 2, 8 gives 4, and 1 gives
        // max(1, 0) = 1. The flag is only ever set to true here, never cleared.
        if (currentDay >= Math.max(1, maxDays / 2) && !accessor.verityBrain$getHasTriggeredDay2()) {
            accessor.verityBrain$setHasTriggeredDay2(true);
        }
    }
}
