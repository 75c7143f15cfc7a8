/*
 * At the end phase of each server tick, while the brain is enabled and
 * ConversationBusy.shouldSuppressIdle is true, rearms the ModEvents idle chat timer whenever it
 * has reached zero or below.
 */
package com.lanrafen.veritybrain.mixin;

import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.veritybrain.idle.ConversationBusy;

import net.minecraftforge.event.TickEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import varmite.verity.event.ModEvents;

@Mixin(value = ModEvents.class, remap = false)
public class ModEventsIdleGateMixin {

    @Inject(method = "onServerTick", at = @At("HEAD"), remap = false)
    private static void verityBrain$suppressIdleWhileBusy(final TickEvent.ServerTickEvent event, final CallbackInfo ci) {
        if (!Boolean.TRUE.equals(BrainConfig.ENABLED.get())) {
            return;
        }
        if (event == null || event.phase != TickEvent.Phase.END) {
            return;
        }
        if (!ConversationBusy.shouldSuppressIdle()) {
            return;
        }

        // Any failure from the accessor is swallowed, so the tick carries on and the timer is
        // simply left as it was.
        try {
            if (ModEventsAccessor.getIdleChatTimer() <= 0) {
                // Ticks at 20 per second: the new value falls in 2400 to 4799. For example,
                // Math.random() of 0.5 gives 2400 + 1200 = 3600 ticks.
                int min = 2 * 20 * 60; // 2 min
                int max = 4 * 20 * 60; // 4 min
                ModEventsAccessor.setIdleChatTimer(min + (int)(Math.random() * (max - min)));
            }
        } catch (Throwable ignored) {
        }
    }
}
