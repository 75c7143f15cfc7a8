package com.lanrafen.veritybrain.mixin;

import com.lanrafen.veritybrain.config.BrainConfig;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;

import varmite.verity.event.WorldSpawnData;

/**
 * Replaces the short-term chat history cap of 10 in addMessageToHistory with the
 * brain config value when the brain is enabled.
 */
@Mixin(value = WorldSpawnData.class, remap = false)
public class WorldSpawnDataMixin {
    /**
     * Every int constant 10 in addMessageToHistory is replaced, not only the history cap.
     */
    @ModifyConstant(
            method = "addMessageToHistory",
            constant = @Constant(intValue = 10),
            remap = false
    )
    private int verityBrain$shortTermHistoryCap(int original) {
        // A null or false config keeps the stock value. The config is read on every call.
        if (!Boolean.TRUE.equals(BrainConfig.ENABLED.get())) {
            return original;
        }

        return BrainConfig.SHORT_TERM_HISTORY_SIZE.get();
    }
}
