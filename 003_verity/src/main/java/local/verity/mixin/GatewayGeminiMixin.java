/*
 * Takes over GeminiChatService.completeStreaming when gateway or direct mode is active. The
 * request body is built by GeminiRequestInvoker, with the system prompt first passed through
 * PromptPolicy. It is then sent to the direct providers or to GatewayText, and the finished text
 * becomes the method's return value. Streaming is not reproduced: the speech consumer gets at most
 * one partial, taken from the complete reply.
 */
package local.verity.mixin;

import com.google.gson.JsonObject;
import com.lanrafen.veritybrain.gemini.GeminiChatService;
import com.lanrafen.veritybrain.gemini.PartialVerityJson;

import java.util.List;
import java.util.function.Consumer;

import local.verity.client.ProviderNotice;
import local.verity.direct.DirectProviders;
import local.verity.direct.DirectSettings;
import local.verity.gateway.GatewayAccess;
import local.verity.gateway.GatewayText;
import local.verity.gateway.PromptPolicy;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = GeminiChatService.class, remap = false, priority = 2000)
public class GatewayGeminiMixin {
    @Inject(method = "completeStreaming", at = @At("HEAD"), cancellable = true, remap = false)
    private static void gateway$complete(
            String system,
            List<GeminiChatService.ChatMessage> history,
            String user,
            byte[] image,
            Consumer<PartialVerityJson.SpeakablePartial> speech,
            CallbackInfoReturnable<String> callback) throws Exception {
        // Returning without a value lets the original Gemini call run unchanged.
        if (!GatewayAccess.enabled() && !DirectSettings.active()) return;
        JsonObject body = GeminiRequestInvoker.gateway$buildRequest(
                PromptPolicy.apply(system), history, user, image);
        String result;
        try {
            // If both modes are on, direct wins over the gateway.
            result = DirectSettings.active()
                    ? DirectProviders.generate(body)
                    : GatewayText.generate(body);
        } catch (Exception unavailable) {
            // The notice is shown only in direct mode on the client dist. The exception is then
            // rethrown, so the caller sees the failure instead of a result.
            if (DirectSettings.active() && FMLEnvironment.dist == Dist.CLIENT)
                ProviderNotice.failed();
            throw unavailable;
        }
        if (speech != null) {
            try {
                // observe yields an Optional, so the consumer is called once or not at all, and
                // only after the whole reply has arrived.
                new PartialVerityJson().observe(result).ifPresent(speech);
            } catch (Exception callbackFailed) {
                System.err.println("[Verity Gateway] Speech callback failed: "
                        + callbackFailed.getClass().getSimpleName());
            }
        }
        callback.setReturnValue(result);
    }
}
