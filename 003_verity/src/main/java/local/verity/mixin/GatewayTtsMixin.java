/*
 * Replaces AiAPI.playTTS with RussianTts while gateway or direct mode is active. Otherwise the
 * original method runs.
 */
package local.verity.mixin;

import local.verity.direct.DirectSettings;
import local.verity.gateway.GatewayAccess;
import local.verity.speech.RussianTts;

import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import varmite.verity.VerityConfig;
import varmite.verity.entity.AI.AiAPI;
import varmite.verity.entity.custom.VerityEntity;

@Mixin(value = AiAPI.class, remap = false, priority = 2000)
public class GatewayTtsMixin {
    @Inject(method = "playTTS", at = @At("HEAD"), cancellable = true, remap = false)
    private static void gateway$speech(
            String text,
            Player player,
            VerityEntity verity,
            CallbackInfo callback) {
        // Neither mode active means no return value is set here and the original playTTS
        // continues.
        if (!GatewayAccess.enabled() && !DirectSettings.active()) return;
        // Speech is placed at verity, or at the player when verity is null.
        if (VerityConfig.USE_TTS.get())
            RussianTts.speak(text, verity == null ? player : verity);
        // The cancel happens even when USE_TTS is off, so in these modes the original playTTS
        // never runs and, with TTS disabled, nothing is spoken.
        callback.cancel();
    }
}
