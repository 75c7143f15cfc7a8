/*
 * Replaces ListTag.clear() inside ModEvents' player-login lambda. With the brain enabled the
 * history list is left intact; otherwise it is cleared as the stock code does.
 */
package com.lanrafen.veritybrain.mixin;

import com.lanrafen.veritybrain.config.BrainConfig;

import net.minecraft.nbt.ListTag;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import varmite.verity.event.ModEvents;

@Mixin(value = ModEvents.class, remap = false)
public class ModEventsKeepHistoryMixin {

    /**
     * Without an ordinal, the redirect covers every ListTag.clear() call in that lambda, not just
     * the first one.
     */
    @Redirect(
            method = "lambda$onPlayerLogin$2",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/nbt/ListTag;clear()V"),
            remap = false
    )
    private static void verityBrain$keepShortTermHistory(final ListTag history) {
        if (Boolean.TRUE.equals(BrainConfig.ENABLED.get())) {
            return;
        }
        history.clear();
    }
}
