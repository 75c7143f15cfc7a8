/*
 * Sends one chat turn to Gemini's streaming endpoint and returns the full reply text.
 * completeStreaming builds the request body once with buildRequest, then posts it with each
 * configured key in turn until one answers 200. readStream then reads the server-sent events, and
 * appendChunk adds each chunk's non-thought text to one StringBuilder. After each chunk,
 * speakIfReady passes the text gathered so far to a PartialVerityJson, so the speech consumer can
 * run before the stream ends. errorObject is shared by retryDelayMs and errorMessage, and
 * speakIfReady is package-visible so OpenAiCompatibleChat reuses it.
 */
package com.lanrafen.veritybrain.gemini;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.veritybrain.config.ThinkingLevel;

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
import java.util.Base64;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

/**
 * Gemini chat over streamGenerateContent (server-sent events). The reply text grows chunk by
 * chunk, and the speakable part is handed on as soon as PartialVerityJson finds it complete.
 */
public final class GeminiChatService {
    /**
     * The model id is fixed here and goes into the request path, not the body.
     */
    private static final String MODEL = "gemini-3.5-flash-lite";

    /**
     * One client serves every call; it limits only the connect phase to 10 seconds, while each
     * request sets its own 120-second timeout.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    private GeminiChatService() {
    }

    /** role is "user" or "assistant", as stored in the world's short-term history. */
    public record ChatMessage(String role, String content) {
    }

    /**
     * Tries the configured keys in order. HTTP 429 moves on to the next key; when every key is
     * limited, the shortest retry delay the server named comes back in ProviderRateLimitException.
     * A rejected key throws GeminiAuthException at once, and any other failure status throws an
     * IOException naming the status, so "503" stays readable to the overload retry.
     */
    public static String completeStreaming(
            String system,
            List<ChatMessage> history,
            String user,
            byte[] image,
            Consumer<PartialVerityJson.SpeakablePartial> speech) throws Exception {
        // Keys are tried in configured order, so a later key is used only after every earlier one
        // answered 429.
        List<String> keys = BrainConfig.geminiApiKeys();
        if (keys.isEmpty()) {
            // An empty key list throws the same type as a rejected key, before any request is
            // built.
            throw new GeminiAuthException("No Gemini API key configured.");
        }
        // The body is serialized once and reused for every key, since only the key header changes
        // between attempts.
        String body = buildRequest(system, history, user, image).toString();
        // The verity.gemini.url system property replaces the default API base; alt=sse asks for
        // server-sent events, which readStream expects as "data:" lines.
        String base = System.getProperty("verity.gemini.url", "https://generativelanguage.googleapis.com/v1beta");
        URI uri = URI.create(base + "/models/" + MODEL + ":streamGenerateContent?alt=sse");

        // 0 means no delay is known yet; a later 429 that names a shorter delay replaces the
        // stored value.
        long retryAfterMs = 0L;
        for (int i = 0; i < keys.size(); i++) {
            HttpRequest request = HttpRequest.newBuilder(uri)
                    .timeout(Duration.ofSeconds(120))
                    .header("Content-Type", "application/json")
                    .header("x-goog-api-key", keys.get(i))
                    .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                    .build();
            // The body comes back as a stream so that a 200 reply can be read while it is still
            // arriving.
            HttpResponse<InputStream> response = HTTP.send(request, HttpResponse.BodyHandlers.ofInputStream());
            int status = response.statusCode();
            if (status == 200) {
                return readStream(response.body(), speech);
            }
            String error;
            // On failure the whole body is read and the stream closed; that text feeds both the
            // 429 delay lookup and the error message.
            try (InputStream in = response.body()) {
                error = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (status == 429) {
                // Example: a retryDelay of "1.5s" gives 1500 ms. A body without one gives 0, which
                // never replaces a delay already found.
                long delay = retryDelayMs(error);
                // The soonest any key frees up is what the caller waits for.
                if (delay > 0 && (retryAfterMs == 0 || delay < retryAfterMs)) {
                    retryAfterMs = delay;
                }
                // The last key logs nothing, since the loop then ends in the rate-limit exception.
                if (i + 1 < keys.size()) {
                    System.err.println("[verity_brain] Gemini key " + (i + 1)
                            + " is rate limited; trying the next key.");
                }
                continue;
            }
            // A 400 counts as a rejected key only when the body names an invalid key; other 400s
            // fall through to the generic IOException.
            if (status == 401 || status == 403
                    || (status == 400 && (error.contains("API_KEY_INVALID") || error.contains("API key not valid")))) {
                throw new GeminiAuthException("Gemini rejected the API key (HTTP " + status + ")" + errorMessage(error));
            }
            // Any other status, such as 500 or 503, ends the loop at once, and the remaining keys
            // are not tried.
            throw new IOException("Gemini HTTP " + status + errorMessage(error));
        }
        // Reached only when every key returned 429; retryAfterMs is still 0 if no body named a
        // delay.
        throw new ProviderRateLimitException("Gemini rate limit reached on every configured key.", retryAfterMs);
    }

    /**
     * History turns with blank text are left out, and "assistant" turns go as role "model". The
     * JPEG, when there is one, goes before the user text in the last turn. Google Search grounding
     * is added only when the config turns it on.
     */
    private static JsonObject buildRequest(String system, List<ChatMessage> history, String user, byte[] image) {
        JsonObject body = new JsonObject();

        // The system prompt travels apart from contents, as one text part.
        JsonObject systemInstruction = new JsonObject();
        JsonArray systemParts = new JsonArray();
        systemParts.add(text(system));
        systemInstruction.add("parts", systemParts);
        body.add("systemInstruction", systemInstruction);

        JsonArray contents = new JsonArray();
        // A null history sends only the current user turn.
        if (history != null) {
            for (ChatMessage message : history) {
                if (message == null || message.content() == null || message.content().isBlank()) {
                    continue;
                }
                JsonArray parts = new JsonArray();
                parts.add(text(message.content()));
                // Any role other than "user" is sent as model, not only "assistant".
                contents.add(turn("user".equals(message.role()) ? "user" : "model", parts));
            }
        }
        JsonArray userParts = new JsonArray();
        // An empty array counts as no image. The MIME type is always image/jpeg, so the caller
        // must pass JPEG bytes.
        if (image != null && image.length > 0) {
            JsonObject inline = new JsonObject();
            inline.addProperty("mimeType", "image/jpeg");
            inline.addProperty("data", Base64.getEncoder().encodeToString(image));
            JsonObject imagePart = new JsonObject();
            imagePart.add("inlineData", inline);
            userParts.add(imagePart);
        }
        // text() turns a null user string into an empty text part, so the last turn always has at
        // least one part.
        userParts.add(text(user));
        contents.add(turn("user", userParts));
        body.add("contents", contents);

        JsonObject generationConfig = new JsonObject();
        // JSON output bound to VerityResponseSchema makes the reply stream as one object whose
        // fields PartialVerityJson can find while the text grows.
        generationConfig.addProperty("responseMimeType", "application/json");
        generationConfig.add("responseSchema", VerityResponseSchema.build());
        ThinkingLevel level = BrainConfig.THINKING_LEVEL.get();
        JsonObject thinkingConfig = new JsonObject();
        // A null config value falls back to BALANCED, which is sent as "low".
        thinkingConfig.addProperty("thinkingLevel", (level == null ? ThinkingLevel.BALANCED : level).geminiLevel());
        generationConfig.add("thinkingConfig", thinkingConfig);
        body.add("generationConfig", generationConfig);

        // The tools array is left out entirely when search is off.
        if (BrainConfig.googleSearchEnabled()) {
            JsonArray tools = new JsonArray();
            JsonObject search = new JsonObject();
            search.add("googleSearch", new JsonObject());
            tools.add(search);
            body.add("tools", tools);
        }
        return body;
    }

    /**
     * Each "data:" line is one GenerateContentResponse. Thought parts are skipped, and an error
     * object in the stream throws.
     */
    private static String readStream(InputStream stream, Consumer<PartialVerityJson.SpeakablePartial> speech)
            throws IOException {
        StringBuilder reply = new StringBuilder();
        // The partial parser is created for each call, so nothing carries over between replies.
        PartialVerityJson partial = new PartialVerityJson();
        // Keeps the last non-null reason seen; it appears only in the error raised when no text
        // arrived.
        String finishReason = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines that are not data, such as the blank lines between events, are skipped.
                if (!line.startsWith("data:")) {
                    continue;
                }
                // Example: "data: {...}" yields the JSON after the five-character prefix, trimmed.
                String data = line.substring(5).trim();
                if (data.isEmpty()) {
                    continue;
                }
                // A data line that is not a JSON object throws out of readStream and ends the
                // reply.
                JsonObject chunk = JsonParser.parseString(data).getAsJsonObject();
                String reason = appendChunk(chunk, reply);
                if (reason != null) {
                    finishReason = reason;
                }
                // Runs after every chunk, with the whole reply so far rather than only the new
                // piece.
                speakIfReady(partial::observe, reply, speech);
            }
        }
        // A stream that ends with only whitespace throws, for example when the prompt was blocked
        // and only a blockReason came back.
        if (reply.toString().isBlank()) {
            throw new IOException("Gemini returned no text" + (finishReason == null ? "" : " (" + finishReason + ")"));
        }
        return reply.toString();
    }

    /**
     * Appends the text parts of the first candidate and returns its finish reason, or the prompt's
     * block reason, or null.
     */
    private static String appendChunk(JsonObject chunk, StringBuilder reply) throws IOException {
        // An error object inside a 200 stream throws, with its code and message in the text.
        if (chunk.has("error") && chunk.get("error").isJsonObject()) {
            JsonObject error = chunk.getAsJsonObject("error");
            String code = error.has("code") ? " " + error.get("code").getAsString() : "";
            throw new IOException("Gemini stream error" + code + errorMessage(chunk.toString()));
        }
        JsonArray candidates = chunk.has("candidates") && chunk.get("candidates").isJsonArray()
                ? chunk.getAsJsonArray("candidates") : null;
        // A chunk without candidates adds no text; it returns the prompt's block reason when one
        // is present.
        if (candidates == null || candidates.isEmpty()) {
            JsonObject feedback = chunk.has("promptFeedback") ? chunk.getAsJsonObject("promptFeedback") : null;
            return feedback != null && feedback.has("blockReason") ? feedback.get("blockReason").getAsString() : null;
        }
        // Only the first candidate is read; any others are ignored.
        JsonObject candidate = candidates.get(0).getAsJsonObject();
        JsonObject content = candidate.has("content") ? candidate.getAsJsonObject("content") : null;
        if (content != null && content.has("parts")) {
            for (JsonElement element : content.getAsJsonArray("parts")) {
                JsonObject part = element.getAsJsonObject();
                // Parts flagged thought: true carry the model's thinking, not the answer, and are
                // left out of the reply.
                if (part.has("text") && !(part.has("thought") && part.get("thought").getAsBoolean())) {
                    reply.append(part.get("text").getAsString());
                }
            }
        }
        // A chunk without finishReason returns null, which readStream ignores, so an earlier
        // reason is kept.
        return candidate.has("finishReason") ? candidate.get("finishReason").getAsString() : null;
    }

    /** A failing speech consumer is only logged, so the reply still comes back. */
    static void speakIfReady(Function<String, Optional<PartialVerityJson.SpeakablePartial>> observe,
            StringBuilder reply, Consumer<PartialVerityJson.SpeakablePartial> speech) {
        // A null consumer skips parsing the partial reply altogether.
        if (speech == null) {
            return;
        }
        try {
            // The observer gets the full text each time; the consumer runs only when it returns a
            // value.
            observe.apply(reply.toString()).ifPresent(speech);
        } catch (Exception e) {
            // Catching here keeps a speech failure from aborting the stream read.
            System.err.println("[verity_brain] Early speech failed: " + e.getMessage());
        }
    }

    /**
     * Reads RetryInfo's retryDelay ("7s", "1.5s") from an error body, which may be an object or
     * an array holding one. 0 when there is none.
     */
    private static long retryDelayMs(String errorBody) {
        // An unreadable body, detail or number ends in 0, which completeStreaming treats as no
        // known delay.
        try {
            JsonObject error = errorObject(errorBody);
            if (error == null || !error.has("details")) {
                return 0L;
            }
            for (JsonElement element : error.getAsJsonArray("details")) {
                JsonObject detail = element.getAsJsonObject();
                if (detail.has("retryDelay")) {
                    // Example: "1.5s" becomes "1.5" and then 1500 ms, and "0.0001s" rounds up to 1
                    // ms rather than 0. Only the first detail with a retryDelay counts.
                    String delay = detail.get("retryDelay").getAsString().trim();
                    if (delay.endsWith("s")) {
                        delay = delay.substring(0, delay.length() - 1);
                    }
                    return (long) Math.ceil(Double.parseDouble(delay) * 1000.0);
                }
            }
        } catch (Exception ignored) {
        }
        return 0L;
    }

    /** ": " plus the error's message, or "" when the body has none. */
    private static String errorMessage(String errorBody) {
        // Parse failures give "", so the exception text never depends on the body being JSON.
        try {
            JsonObject error = errorObject(errorBody);
            return error != null && error.has("message") ? ": " + error.get("message").getAsString() : "";
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Gemini may wrap the error in an array, and only its first element is checked. A body that is
     * not JSON throws, and both callers catch that.
     */
    private static JsonObject errorObject(String body) {
        JsonElement element = JsonParser.parseString(body);
        if (element.isJsonArray() && !element.getAsJsonArray().isEmpty()) {
            element = element.getAsJsonArray().get(0);
        }
        if (!element.isJsonObject()) {
            return null;
        }
        JsonObject object = element.getAsJsonObject();
        return object.has("error") && object.get("error").isJsonObject() ? object.getAsJsonObject("error") : null;
    }

    /**
     * A null value becomes an empty text part rather than a JSON null.
     */
    private static JsonObject text(String value) {
        JsonObject part = new JsonObject();
        part.addProperty("text", value == null ? "" : value);
        return part;
    }

    private static JsonObject turn(String role, JsonArray parts) {
        JsonObject turn = new JsonObject();
        turn.addProperty("role", role);
        turn.add("parts", parts);
        return turn;
    }
}
