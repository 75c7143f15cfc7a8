/*
 * Reroutes askGroq calls made from VerityEntity. With the brain disabled the call goes to
 * StockAiFallback.ask, and otherwise to GeminiAskBridge.ask, each receiving the same entity,
 * prompt, day and karma. AiAPI.askGroq is not invoked here, so whichever path is chosen must
 * produce the reply string itself.
 */
package com.lanrafen.veritybrain.mixin;

import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.veritybrain.gemini.GeminiAskBridge;
import com.lanrafen.veritybrain.gemini.StockAiFallback;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import varmite.verity.entity.custom.VerityEntity;

@Mixin(value = VerityEntity.class, remap = false)
public class VerityEntityAskGroqMixin {

    /**
     * method = "*" matches every method of the entity, so any askGroq call with this signature is
     * rerouted wherever it appears.
     */
    @Redirect(
            method = "*",
            at = @At(
                    value = "INVOKE",
                    target = "Lvarmite/verity/entity/AI/AiAPI;askGroq(Lvarmite/verity/entity/custom/VerityEntity;Ljava/lang/String;JF)Ljava/lang/String;",
                    remap = false
            ),
            remap = false
    )
    private String verityBrain$redirectEntityAskGroq(final VerityEntity verity,
                                                     final String prompt,
                                                     final long currentDay,
                                                     final float currentKarma) {
        if (!Boolean.TRUE.equals(BrainConfig.ENABLED.get())) {
            return StockAiFallback.ask(verity, prompt, currentDay, currentKarma);
        }
        return GeminiAskBridge.ask(verity, prompt, currentDay, currentKarma);
    }
}
