package local.verity.mixin;

import com.google.gson.JsonObject;
import com.lanrafen.veritybrain.gemini.GeminiChatService;

import java.util.List;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/** Lets GatewayGeminiMixin build the brain's Gemini request body without sending it. */
@Mixin(value = GeminiChatService.class, remap = false)
public interface GeminiRequestInvoker {
    @Invoker(value = "buildRequest", remap = false)
    static JsonObject gateway$buildRequest(
            String system,
            List<GeminiChatService.ChatMessage> history,
            String user,
            byte[] image) {
        // Replaced by Mixin when the interface is applied.
        throw new AssertionError();
    }
}
