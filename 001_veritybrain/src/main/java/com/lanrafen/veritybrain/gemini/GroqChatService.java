/*
 * Sends a chat turn to Groq by handing its chat/completions URL and a fixed model to
 * OpenAiCompatibleChat, which does the request, streaming and early speech. This path takes no
 * image.
 */
package com.lanrafen.veritybrain.gemini;

import com.lanrafen.veritybrain.config.BrainConfig;

import java.util.List;
import java.util.function.Consumer;

/** Groq chat through its OpenAI-compatible endpoint, with llama-3.3-70b-versatile. */
public final class GroqChatService {
    private static final String MODEL = "llama-3.3-70b-versatile";

    private GroqChatService() {
    }

    public static String completeStreaming(
            String system,
            List<GeminiChatService.ChatMessage> history,
            String user,
            Consumer<PartialVerityJson.SpeakablePartial> speech) throws Exception {
        // The verity.groq.url system property overrides the default base. A blank configured key
        // sends no Authorization header.
        String base = System.getProperty("verity.groq.url", "https://api.groq.com/openai/v1");
        return OpenAiCompatibleChat.completeStreaming("Groq", base + "/chat/completions",
                BrainConfig.GROQ_API_KEY.get(), MODEL, system, history, user, speech);
    }
}
