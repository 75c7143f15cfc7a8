package com.lanrafen.verityvision.mixin;

import com.lanrafen.verityvision.config.VisionConfig;
import com.lanrafen.verityvision.vision.VisionRequestState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import varmite.verity.entity.AI.AiAPI;

/**
 * When a vision request is active and the player has disabled the built-in
 * "block the player is looking at" ability, strip that action from the system
 * prompt so Verity cannot conflict with the screenshot.
 */
@Mixin(value = AiAPI.class, remap = false)
public class AiApiSystemPromptMixin {

    @Inject(method = "getSystemPrompt", at = @At("RETURN"), cancellable = true, remap = false)
    private static void verityVision$stripLookingAtAction(
            long currentDay,
            float currentKarma,
            CallbackInfoReturnable<String> cir) {

        if (!VisionRequestState.isVisionActive()) {
            return;
        }

        boolean disable = true;
        try {
            disable = Boolean.TRUE.equals(VisionConfig.DISABLE_LOOKING_AT.get());
        } catch (Exception ignored) {
        }
        if (!disable) {
            return;
        }

        String prompt = cir.getReturnValue();
        if (prompt == null) return;

        if (prompt.contains("get_block_player_is_looking_at")) {
            String modified = prompt
                    .replace("get_block_player_is_looking_at,", "")
                    .replace("get_block_player_is_looking_at", "");

            // Add a warning line so Verity knows it cannot query the block.
            modified = modified + "\nYou do NOT have a built-in ability to detect the exact block the player is looking at. Rely only on the visual description of the player's current view.";
            cir.setReturnValue(modified);
        }
    }
}
