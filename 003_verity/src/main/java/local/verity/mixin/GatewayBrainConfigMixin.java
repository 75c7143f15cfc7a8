/*
 * Overrides two BrainConfig queries so the brain mod works through Gemini whenever gateway or
 * direct mode is active. If neither is active, both injections leave the callback alone and the
 * original methods run.
 */
package local.verity.mixin;

import com.lanrafen.veritybrain.config.AiProvider;
import com.lanrafen.veritybrain.config.BrainConfig;

import local.verity.direct.DirectProviders;
import local.verity.direct.DirectSettings;
import local.verity.gateway.GatewayAccess;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = BrainConfig.class, remap = false)
public class GatewayBrainConfigMixin {
    @Inject(method = "hasGeminiKey", at = @At("HEAD"), cancellable = true, remap = false)
    private static void gateway$key(CallbackInfoReturnable<Boolean> callback) {
        // Direct mode is checked first and reports whatever DirectProviders holds for "gemini". In
        // gateway mode a key is reported as present even with no local key configured.
        if (DirectSettings.active()) callback.setReturnValue(DirectProviders.activeKey("gemini"));
        else if (GatewayAccess.enabled()) callback.setReturnValue(true);
    }

    @Inject(method = "activeProvider", at = @At("HEAD"), cancellable = true, remap = false)
    private static void gateway$provider(CallbackInfoReturnable<AiProvider> callback) {
        // Either mode forces the provider to GEMINI, so the Gemini code path handled by
        // GatewayGeminiMixin is the one the brain mod takes.
        if (GatewayAccess.enabled() || DirectSettings.active()) callback.setReturnValue(AiProvider.GEMINI);
    }
}
