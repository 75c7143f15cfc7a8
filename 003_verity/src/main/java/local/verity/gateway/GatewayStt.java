/*
 * Turns raw PCM audio into recognised text. The samples are wrapped as a WAV file in memory, which
 * is then either passed to the direct providers or sent base64-encoded in a JSON body to the
 * gateway's transcription route. The code waits on that request through GatewayAccess.track. Any
 * failure, a non-200 status or a route that is no longer current yields an empty string, so
 * callers read "" as no speech.
 */
package local.verity.gateway;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Base64;
import java.util.UUID;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import local.verity.client.ProviderNotice;
import local.verity.direct.DirectProviders;
import local.verity.direct.DirectSettings;

public final class GatewayStt {
    public static String transcribe(byte[] pcm, AudioFormat format) {
        // Null or empty input returns "" before any encoding or network work.
        if (pcm == null || pcm.length == 0) return "";
        try {
            ByteArrayOutputStream wave = new ByteArrayOutputStream();
            // The stream length is counted in frames, e.g. 32000 bytes of 16-bit mono (frame size
            // 2) gives 16000 frames, and integer division drops any trailing partial frame.
            try (AudioInputStream audio = new AudioInputStream(
                    new ByteArrayInputStream(pcm),
                    format,
                    pcm.length / format.getFrameSize())) {
                AudioSystem.write(audio, AudioFileFormat.Type.WAVE, wave);
            }
            byte[] wav = wave.toByteArray();
            // When direct mode is active the gateway is skipped entirely, and the direct
            // provider's result is returned as is.
            if (DirectSettings.active())
                return DirectProviders.transcribe(wav);
            GatewayAccess.Route route = GatewayAccess.route();
            JsonObject body = new JsonObject();
            body.addProperty("audio", Base64.getEncoder().encodeToString(wav));
            HttpRequest request = route
                    .request("/audio/transcriptions")
                    .timeout(Duration.ofSeconds(35))
                    .header("Content-Type", "application/json")
                    .header("X-Verity-Request-Id", UUID.randomUUID().toString())
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString()))
                    .build();
            HttpClient client = HttpClient.newBuilder()
                    .connectTimeout(Duration.ofSeconds(5))
                    .build();
            // get() blocks this thread until the tracked request completes or fails. The request
            // timeout is 35 seconds and the connect timeout is 5.
            var response = GatewayAccess.track(
                    client.sendAsync(request, HttpResponse.BodyHandlers.ofString()),
                    route).get();
            // The reply is used only if GatewayAccess still reports this route as current after
            // the wait, so an answer from a replaced session is discarded.
            if (!GatewayAccess.current(route) || response.statusCode() != 200) return "";
            // The body must be a JSON object with a string "text" field. Anything else throws and
            // ends up as "" below.
            return JsonParser.parseString(response.body())
                    .getAsJsonObject()
                    .get("text")
                    .getAsString()
                    .trim();
        } catch (Exception unavailable) {
            // Only direct mode shows the user a provider notice. Gateway failures are just logged,
            // and only the exception class name is printed.
            if (DirectSettings.active())
                ProviderNotice.failed();
            System.err.println("[Verity] Speech recognition unavailable ("
                    + unavailable.getClass().getSimpleName() + ")");
            return "";
        }
    }
}
