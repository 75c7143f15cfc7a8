/*
 * Redirects AiAPI.transcribeAudio to GatewayStt while gateway or direct mode is active. Otherwise
 * the original transcription runs untouched.
 */
package local.verity.mixin;

import javax.sound.sampled.AudioFormat;

import local.verity.direct.DirectSettings;
import local.verity.gateway.GatewayAccess;
import local.verity.gateway.GatewayStt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import varmite.verity.entity.AI.AiAPI;

@Mixin(value = AiAPI.class, remap = false, priority = 2000)
public class GatewaySttMixin {
    @Inject(method = "transcribeAudio", at = @At("HEAD"), cancellable = true, remap = false)
    private static void gateway$recognize(
            byte[] pcm,
            AudioFormat format,
            CallbackInfoReturnable<String> callback) {
        // GatewayStt returns "" on any failure, so in these modes the original transcription is
        // never tried as a fallback.
        if (GatewayAccess.enabled() || DirectSettings.active())
            callback.setReturnValue(GatewayStt.transcribe(pcm, format));
    }
}
