/*
 * On the end phase of every server tick in peaceful mode, forces the ModEvents static flags
 * transformFollowingDay and isMonstrous back to false.
 */
package com.lanrafen.veritybrain.mixin;

import com.lanrafen.veritybrain.config.BrainConfig;

import net.minecraftforge.event.TickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import varmite.verity.event.ModEvents;

@Mixin(value = ModEvents.class, remap = false)
public class ModEventsPeacefulMixin {

    @Inject(method = "onServerTick", at = @At("HEAD"), remap = false)
    private static void verityBrain$clearHorrorFlags(final TickEvent.ServerTickEvent event, final CallbackInfo ci) {
        if (!BrainConfig.peacefulMode()) {
            return;
        }
        if (event == null || event.phase != TickEvent.Phase.END) {
            return;
        }
        // Both flags are reset on every tick rather than once, so a true value set elsewhere lasts
        // at most until the next end phase.
        ModEvents.transformFollowingDay = false;
        ModEvents.isMonstrous = false;
    }
}
