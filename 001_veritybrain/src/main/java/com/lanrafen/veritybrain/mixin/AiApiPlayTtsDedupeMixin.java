/*
 * Hooks the start of AiAPI.playTTS and cancels the call when SpeakDedupe.shouldSuppress reports
 * the text as a repeat for that entity. The decision lives entirely in SpeakDedupe; this hook only
 * builds the key and cancels.
 */
package com.lanrafen.veritybrain.mixin;

import com.lanrafen.veritybrain.speak.SpeakDedupe;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import varmite.verity.entity.AI.AiAPI;
import varmite.verity.entity.custom.VerityEntity;

/**
 * Suppresses duplicate {@code playTTS} calls for the same line.
 */
@Mixin(value = AiAPI.class, remap = false, priority = 900)
public class AiApiPlayTtsDedupeMixin {

    @Inject(method = "playTTS", at = @At("HEAD"), cancellable = true, remap = false)
    private static void verityBrain$suppressDuplicatePlayTts(final String text,
                                                             final Player player,
                                                             final VerityEntity verity,
                                                             final CallbackInfo ci) {
        // A null entity maps to -1, so calls without an entity share a single dedupe key instead
        // of failing.
        int entityId = verity != null ? verity.m_19879_() : -1;
        if (SpeakDedupe.shouldSuppress(entityId, text)) {
            ci.cancel();
        }
    }
}
