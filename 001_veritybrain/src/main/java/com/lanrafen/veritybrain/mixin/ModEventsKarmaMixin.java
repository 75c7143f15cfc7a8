/*
 * In peaceful mode, cancels both ModEvents karma methods at their start, skipping their whole
 * bodies. updateAndSyncKarma receives a change amount and setAndSyncKarma receives a value. With
 * peaceful mode off, both run unchanged.
 */
package com.lanrafen.veritybrain.mixin;

import com.lanrafen.veritybrain.config.BrainConfig;

import net.minecraft.server.level.ServerLevel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import varmite.verity.event.ModEvents;

@Mixin(value = ModEvents.class, remap = false)
public class ModEventsKarmaMixin {

    @Inject(method = "updateAndSyncKarma", at = @At("HEAD"), cancellable = true, remap = false)
    private static void verityBrain$blockKarmaDelta(final ServerLevel level, final float amount, final CallbackInfo ci) {
        if (BrainConfig.peacefulMode()) {
            ci.cancel();
        }
    }

    @Inject(method = "setAndSyncKarma", at = @At("HEAD"), cancellable = true, remap = false)
    private static void verityBrain$blockKarmaSet(final ServerLevel level, final float amount, final CallbackInfo ci) {
        if (BrainConfig.peacefulMode()) {
            ci.cancel();
        }
    }
}
