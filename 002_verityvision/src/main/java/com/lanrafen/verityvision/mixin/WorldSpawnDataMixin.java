package com.lanrafen.verityvision.mixin;

import com.lanrafen.verityvision.vision.EphemeralHistoryState;
import com.lanrafen.verityvision.vision.VisionPrompt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import varmite.verity.event.WorldSpawnData;

/**
 * Intercepts Verity's chat history storage so that when a vision-augmented
 * prompt was sent, the cleaned (raw player text) is stored instead.
 * This prevents old image descriptions from leaking into
 * future chat context and confusing newer conversations.
 */
@Mixin(value = WorldSpawnData.class, remap = false)
public class WorldSpawnDataMixin {

    @ModifyVariable(
            method = "addMessageToHistory",
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 1,
            remap = false
    )
    private String verityVision$storeCleanedMessageWhenEphemeral(String content) {
        if (EphemeralHistoryState.isActive() && content != null && content.contains(VisionPrompt.MARKER)) {
            String cleaned = EphemeralHistoryState.cleanedMessage();
            return cleaned != null ? cleaned : content;
        }
        return content;
    }
}
