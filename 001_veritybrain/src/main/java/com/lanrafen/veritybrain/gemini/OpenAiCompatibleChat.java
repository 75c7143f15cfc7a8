/*
 * Sends one streamed chat/completions request for a named provider and returns the reply text.
 * completeStreaming builds the messages, with the reply schema appended to the system text, posts
 * once and maps the status. readStream then reads the data lines, appendChoice adds each delta's
 * content to the reply, and GeminiChatService.speakIfReady hands the text so far to a
 * PartialChatResponseJson for early speech. Unlike the Gemini path, there is one key and one
 * attempt.
 */
package com.lanrafen.veritybrain.gemini;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.Consumer;

/**
 * The OpenAI-compatible chat/completions call that Groq and Ollama share: a streamed JSON-mode
 * reply whose message is spoken as soon as variant and message are complete.
 */
final class OpenAiCompatibleChat {
    /**
     * Shared by the Groq and Ollama calls; each request adds its own 120-second limit on top of
     * the 10-second connect timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    private OpenAiCompatibleChat() {
    }

    /**
     * JSON mode carries no schema, so the reply schema is written into the system message. A
     * null or blank apiKey sends no Authorization header. HTTP 429 becomes
     * ProviderRateLimitException with the Retry-After seconds, any other failure status an
     * IOException naming the provider and status.
     */
    static String completeStreaming(
            String provider,
            String url,
            String apiKey,
            String model,
            String system,
            List<GeminiChatService.ChatMessage> history,
            String user,
            Consumer<PartialVerityJson.SpeakablePartial> speech) throws Exception {
        JsonArray messages = new JsonArray();
        // Example: the system text "Be brief." is followed by a blank line, the instruction line
        // and the schema as JSON text. A null system text still gets the schema.
        messages.add(message("system", (system == null ? "" : system)
                + "\n\nReply with one JSON object that follows this schema:\n" + VerityResponseSchema.build()));
        if (history != null) {
            for (GeminiChatService.ChatMessage turn : history) {
                // Blank turns are skipped, and any role other than "user" is sent as assistant.
                if (turn == null || turn.content() == null || turn.content().isBlank()) {
                    continue;
                }
                messages.add(message("user".equals(turn.role()) ? "user" : "assistant", turn.content()));
            }
        }
        // The current message always comes last; a null one is sent as an empty user message.
        messages.add(message("user", user == null ? "" : user));

        JsonObject body = new JsonObject();
        body.addProperty("model", model);
        body.add("messages", messages);
        // stream: true is why the reply arrives as "data:" lines.
        body.addProperty("stream", true);
        JsonObject format = new JsonObject();
        format.addProperty("type", "json_object");
        // json_object mode asks only for valid JSON, so the field layout rests on the schema text
        // in the system message.
        body.add("response_format", format);

        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(url))
                .timeout(Duration.ofSeconds(120))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8));
        if (apiKey != null && !apiKey.isBlank()) {
            // The key is trimmed, so stray spaces from the config do not end up in the header.
            request.header("Authorization", "Bearer " + apiKey.trim());
        }
        HttpResponse<InputStream> response = HTTP.send(request.build(), HttpResponse.BodyHandlers.ofInputStream());
        int status = response.statusCode();
        if (status == 200) {
            return readStream(provider, response.body(), speech);
        }
        String error;
        try (InputStream in = response.body()) {
            error = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Only 429 becomes ProviderRateLimitException. Every other non-200 status, 401 included,
        // is a plain IOException, unlike the Gemini path's key rejection.
        if (status == 429) {
            throw new ProviderRateLimitException(provider + " rate limit reached" + errorMessage(error),
                    retryAfterMs(response));
        }
        throw new IOException(provider + " HTTP " + status + errorMessage(error));
    }

    /** Each "data:" line carries a delta until "data: [DONE]". */
    private static String readStream(String provider, InputStream stream,
            Consumer<PartialVerityJson.SpeakablePartial> speech) throws IOException {
        StringBuilder reply = new StringBuilder();
        // A different partial parser from the Gemini path, created fresh for each reply.
        PartialChatResponseJson partial = new PartialChatResponseJson();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("data:")) {
                    continue;
                }
                String data = line.substring(5).trim();
                // "[DONE]" stops reading at once, even if more lines follow.
                if (data.equals("[DONE]")) {
                    break;
                }
                if (data.isEmpty()) {
                    continue;
                }
                // A data line that is not a JSON object throws and ends the reply.
                appendChoice(provider, JsonParser.parseString(data).getAsJsonObject(), reply);
                GeminiChatService.speakIfReady(partial::observe, reply, speech);
            }
        }
        // A stream of only empty or whitespace deltas throws rather than returning an empty reply.
        if (reply.toString().isBlank()) {
            throw new IOException(provider + " returned no text");
        }
        return reply.toString();
    }

    /**
     * Any error field throws. Only the first choice's delta.content is used, and a null content,
     * as in a role-only delta, adds nothing.
     */
    private static void appendChoice(String provider, JsonObject chunk, StringBuilder reply) throws IOException {
        if (chunk.has("error")) {
            throw new IOException(provider + " stream error" + errorMessage(chunk.toString()));
        }
        JsonArray choices = chunk.has("choices") && chunk.get("choices").isJsonArray()
                ? chunk.getAsJsonArray("choices") : null;
        if (choices == null || choices.isEmpty()) {
            return;
        }
        JsonObject choice = choices.get(0).getAsJsonObject();
        if (!choice.has("delta") || !choice.get("delta").isJsonObject()) {
            return;
        }
        JsonElement content = choice.getAsJsonObject("delta").get("content");
        if (content != null && content.isJsonPrimitive()) {
            reply.append(content.getAsString());
        }
    }

    /** Retry-After in whole seconds, as ms; 0 when absent or unreadable. */
    private static long retryAfterMs(HttpResponse<?> response) {
        try {
            // Example: a Retry-After of "2" gives 2000 ms and "1.2" gives 1200. An HTTP-date value
            // fails to parse and gives 0.
            return response.headers().firstValue("retry-after")
                    .map(value -> (long) Math.ceil(Double.parseDouble(value.trim()) * 1000.0))
                    .orElse(0L);
        } catch (NumberFormatException ignored) {
            return 0L;
        }
    }

    /** ": " plus error.message (OpenAI style, or a bare string error), or "". */
    private static String errorMessage(String body) {
        // Handles both {"error":{"message":...}} and {"error":"text"}; a body that is not a JSON
        // object gives "".
        try {
            JsonElement error = JsonParser.parseString(body).getAsJsonObject().get("error");
            if (error == null) {
                return "";
            }
            if (error.isJsonPrimitive()) {
                return ": " + error.getAsString();
            }
            JsonObject object = error.getAsJsonObject();
            return object.has("message") ? ": " + object.get("message").getAsString() : "";
        } catch (Exception ignored) {
            return "";
        }
    }

    private static JsonObject message(String role, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("role", role);
        message.addProperty("content", content);
        return message;
    }
}
