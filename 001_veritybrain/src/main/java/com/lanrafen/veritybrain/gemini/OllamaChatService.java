package com.lanrafen.veritybrain.gemini;

import com.lanrafen.veritybrain.config.BrainConfig;

import java.util.List;
import java.util.function.Consumer;

/** A local OpenAI-compatible endpoint (Ollama or LiteLLM); it takes no key. */
public final class OllamaChatService {
    private OllamaChatService() {
    }

    public static String completeStreaming(
            String system,
            List<GeminiChatService.ChatMessage> history,
            String user,
            Consumer<PartialVerityJson.SpeakablePartial> speech) throws Exception {
        // ollamaBaseUrl always ends with a slash.
        return OpenAiCompatibleChat.completeStreaming("Ollama", BrainConfig.ollamaBaseUrl() + "chat/completions",
                null, BrainConfig.ollamaModel(), system, history, user, speech);
    }
}
