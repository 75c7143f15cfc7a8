package com.lanrafen.verityvision.mixin;

import com.lanrafen.verityvision.compat.BrainCompat;
import com.lanrafen.verityvision.vision.EphemeralHistoryState;
import com.lanrafen.verityvision.vision.PendingVisionStore;
import com.lanrafen.verityvision.vision.VisionPrompt;
import com.lanrafen.verityvision.vision.VisionRequestState;

import java.util.Optional;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import varmite.verity.entity.AI.AiAPI;

/**
 * Injects at the HEAD of Verity's AiAPI.askGroq().
 * 
 * - If Smiley's Better Brain owns multimodal vision, the prompt text is left
 *   untouched once the pending request is consumed.
 * - Otherwise we wait for the pending vision description and prepend it to
 *   the player's prompt.
 * 
 * We also activate the ephemeral history state so WorldSpawnDataMixin can store
 * the cleaned (non-vision) message instead of the vision-augmented one.
 */
@Mixin(value = AiAPI.class, remap = false)
public class AiApiAskGroqMixin {

    // LLM vision calls can take a while; give the describe call up to ~45s.
    private static final long VISION_TIMEOUT_MS = 45_000L;

    /**
     * ordinal=0 targets the first String parameter of askGroq (the prompt).
     * Returns the prompt unchanged when there is no pending vision request,
     * so vanilla flow is untouched.
     */
    @ModifyVariable(method = "askGroq", at = @At("HEAD"), argsOnly = true, ordinal = 0, remap = false)
    private static String verityVision$augmentPrompt(String prompt) {
        Optional<PendingVisionStore.Result> result = PendingVisionStore.awaitAndConsume(prompt, VISION_TIMEOUT_MS);
        if (result.isEmpty()) {
            return prompt;
        }

        VisionRequestState.setVisionActive();

        if (result.get().ephemeral()) {
            EphemeralHistoryState.activate(prompt);
        }

        // Owned by Smiley's Better Brain: no local description is added.
        if (BrainCompat.isMultimodalVisionEnabled()) {
            return prompt;
        }

        // Standalone describe mode.
        String description = result.get().description();
        if (description != null && !description.isBlank()) {
            return VisionPrompt.buildAugmentedPrompt(prompt, description);
        }
        return prompt;
    }

    @Inject(method = "askGroq", at = @At("RETURN"), remap = false)
    private static void verityVision$clearRequestState(
            CallbackInfoReturnable<String> cir) {
        EphemeralHistoryState.clear();
        VisionRequestState.clear();
    }
}
