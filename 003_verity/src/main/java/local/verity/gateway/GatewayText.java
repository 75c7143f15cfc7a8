package local.verity.gateway;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CancellationException;

/** Sends a Gemini generateContent body through the gateway and returns the reply text. */
public final class GatewayText {
    // The gateway serves this model name; the model setting applies to direct mode only.
    private static final String MODEL = "gemini-3.5-flash-lite";
    private static final HttpClient HTTP = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(5))
        .build();

    private GatewayText() {}

    public static String generate(JsonObject body) throws Exception {
        GatewayAccess.Route route = GatewayAccess.route();
        HttpRequest request = route.request("/models/" + MODEL + ":generateContent")
            .timeout(Duration.ofSeconds(120))
            .header("Content-Type", "application/json")
            .POST(HttpRequest.BodyPublishers.ofString(body.toString(), StandardCharsets.UTF_8))
            .build();
        HttpResponse<String> response = GatewayAccess.track(
            HTTP.sendAsync(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)), route).get();
        // A reply for a route that was cleared meanwhile is dropped.
        if (!GatewayAccess.current(route)) throw new CancellationException("Gateway session changed");
        if (response.statusCode() != 200) throw new IOException("Gateway HTTP " + response.statusCode());
        return text(JsonParser.parseString(response.body()).getAsJsonObject(), "Gateway");
    }

    // Joins the text parts of the first candidate, leaving out thought parts (DirectProviders reads Gemini's the same way).
    public static String text(JsonObject reply, String source) throws IOException {
        JsonArray candidates = reply.getAsJsonArray("candidates");
        if (candidates == null || candidates.isEmpty()) throw new IOException(source + " reply has no candidates");
        JsonObject content = candidates.get(0).getAsJsonObject().getAsJsonObject("content");
        StringBuilder text = new StringBuilder();
        if (content != null && content.has("parts")) {
            for (JsonElement part : content.getAsJsonArray("parts")) {
                JsonObject p = part.getAsJsonObject();
                if (p.has("text") && !(p.has("thought") && p.get("thought").getAsBoolean()))
                    text.append(p.get("text").getAsString());
            }
        }
        if (text.isEmpty()) throw new IOException(source + " reply has no text");
        return text.toString();
    }
}
