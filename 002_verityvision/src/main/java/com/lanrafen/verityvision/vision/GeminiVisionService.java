/*
 * Sends one Gemini generateContent request holding the configured system instruction and a single
 * user turn of the JPEG followed by the player's message, then returns the non-thought text of the
 * first candidate. The body is assembled with the text and parts helpers and posted with the key
 * in a header. Failures surface as IOException, carrying the HTTP status and Gemini's error
 * message when the body has one.
 */
package com.lanrafen.verityvision.vision;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrafen.verityvision.config.VisionConfig;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

/**
 * Standalone describe mode: one Gemini generateContent call with the capture and the player's
 * message, whose text reply becomes the description.
 */
public final class GeminiVisionService {
    private static final String MODEL = "gemini-2.5-flash";

    /**
     * One client serves every call and caps connecting at 10 seconds; each request separately gets
     * 40 seconds to complete.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder()
            .connectTimeout(Duration.ofSeconds(10))
            .build();

    private GeminiVisionService() {
    }

    /**
     * Blocks until the reply arrives, so it must run off the client thread. A missing key, a
     * non-200 status or a reply without text throws.
     */
    public static String analyze(byte[] jpeg, String message) throws Exception {
        // The key is read on each call, so a key saved in the config applies to the next capture.
        String key = VisionConfig.API_KEY.get();
        if (key == null || key.isBlank()) {
            throw new IOException("No Gemini API key configured.");
        }

        JsonObject body = new JsonObject();
        JsonObject system = new JsonObject();
        system.add("parts", parts(text(VisionConfig.SYSTEM_INSTRUCTIONS.get())));
        body.add("systemInstruction", system);

        JsonObject image = new JsonObject();
        JsonObject inline = new JsonObject();
        inline.addProperty("mimeType", "image/jpeg");
        // The whole capture is base64-encoded into the JSON body as inline data.
        inline.addProperty("data", Base64.getEncoder().encodeToString(jpeg));
        image.add("inlineData", inline);

        JsonObject user = new JsonObject();
        user.addProperty("role", "user");
        user.add("parts", parts(image, text(message)));
        JsonArray contents = new JsonArray();
        contents.add(user);
        body.add("contents", contents);

        // A verity.gemini.url system property replaces the public v1beta base; the model is
        // appended, giving .../models/gemini-2.5-flash:generateContent.
        String base = System.getProperty("verity.gemini.url", "https://generativelanguage.googleapis.com/v1beta");
        // The key is trimmed so whitespace saved in the config does not reach the header.
        HttpRequest request = HttpRequest.newBuilder(URI.create(base + "/models/" + MODEL + ":generateContent"))
                .timeout(Duration.ofSeconds(40))
                .header("Content-Type", "application/json")
                .header("x-goog-api-key", key.trim())
                .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8))
                .build();
        // send blocks this thread until the body arrives or a timeout throws.
        HttpResponse<String> response = HTTP.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
        if (response.statusCode() != 200) {
            // A 400 whose body is {"error":{"message":"m"}} throws "Gemini HTTP 400: m"; a body
            // without that shape throws just "Gemini HTTP 400".
            throw new IOException("Gemini HTTP " + response.statusCode() + errorMessage(response.body()));
        }

        // The description is every text part of the first candidate, in order; thought parts are
        // left out.
        JsonObject reply = JsonParser.parseString(response.body()).getAsJsonObject();
        StringBuilder description = new StringBuilder();
        // A missing candidates or content member comes back null from Gson and leaves the
        // description empty.
        JsonArray candidates = reply.getAsJsonArray("candidates");
        if (candidates != null && !candidates.isEmpty()) {
            JsonObject content = candidates.get(0).getAsJsonObject().getAsJsonObject("content");
            if (content != null && content.has("parts")) {
                for (JsonElement part : content.getAsJsonArray("parts")) {
                    JsonObject p = part.getAsJsonObject();
                    // A part flagged thought:true is skipped; a part whose thought is false or
                    // absent is kept.
                    if (p.has("text") && !(p.has("thought") && p.get("thought").getAsBoolean())) {
                        description.append(p.get("text").getAsString());
                    }
                }
            }
        }
        // Whitespace alone counts as no description, so the caller never gets an empty string
        // back.
        if (description.toString().isBlank()) {
            throw new IOException("Gemini returned no description.");
        }
        return description.toString().trim();
    }

    private static JsonObject text(String value) {
        JsonObject part = new JsonObject();
        // A null message or instruction becomes an empty text part rather than a JSON null.
        part.addProperty("text", value == null ? "" : value);
        return part;
    }

    private static JsonArray parts(JsonObject... values) {
        JsonArray array = new JsonArray();
        for (JsonObject value : values) {
            array.add(value);
        }
        return array;
    }

    /**
     * Gemini errors carry {"error": {"message": ...}}; any other body adds nothing.
     */
    private static String errorMessage(String body) {
        try {
            JsonObject error = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("error");
            return error != null && error.has("message") ? ": " + error.get("message").getAsString() : "";
        } catch (Exception ignored) {
            return "";
        }
    }
}
