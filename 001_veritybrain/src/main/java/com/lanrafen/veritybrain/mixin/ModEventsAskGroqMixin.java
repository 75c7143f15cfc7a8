/*
 * Replaces each askGroq call inside ModEvents with a static handler that keeps the same four
 * arguments and chooses where the answer comes from. The choice is made on every call by reading
 * the config, so a config change affects later calls.
 */
package com.lanrafen.veritybrain.mixin;

import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.veritybrain.gemini.GeminiAskBridge;
import com.lanrafen.veritybrain.gemini.StockAiFallback;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.event.ModEvents;

/**
 * Redirects askGroq to Gemini when the brain is enabled, otherwise to the stock fallback.
 */
@Mixin(value = ModEvents.class, remap = false)
public class ModEventsAskGroqMixin {
    /**
     * The wildcard method selector matches every method in ModEvents, so each askGroq call site
     * there is redirected.
     */
    @Redirect(
            method = "*",
            at = @At(
                    value = "INVOKE",
                    target = "Lvarmite/verity/entity/AI/AiAPI;askGroq(Lvarmite/verity/entity/custom/VerityEntity;Ljava/lang/String;JF)Ljava/lang/String;",
                    remap = false),
            remap = false
    )
    private static String verityBrain$redirectAskGroq(
            VerityEntity verity,
            String prompt,
            long currentDay,
            float currentKarma
    ) {
        // Boolean.TRUE.equals treats a null config value as disabled rather than failing on
        // unboxing.
        if (!Boolean.TRUE.equals(BrainConfig.ENABLED.get())) {
            return StockAiFallback.ask(verity, prompt, currentDay, currentKarma);
        }

        return GeminiAskBridge.ask(verity, prompt, currentDay, currentKarma);
    }
}
