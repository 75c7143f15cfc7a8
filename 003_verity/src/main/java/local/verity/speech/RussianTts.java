/*
 * Turns text into speech for an entity on one worker thread, and a generation counter decides
 * which request is still wanted. speak bumps GENERATION, drops any queued job and queues
 * synthesize. Each later step compares its captured generation with the counter and gives up once
 * they differ. synthesize tries a bundled recording first, then a direct provider when
 * DirectSettings is active, then the gateway route, where the text may be split into segments that
 * play in order.
 */
package local.verity.speech;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import local.verity.client.ProviderNotice;
import local.verity.direct.DirectProviders;
import local.verity.direct.DirectSettings;
import local.verity.gateway.GatewayAccess;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;

import varmite.verity.entity.AI.AiAPI;

public final class RussianTts {
    /**
     * One thread and a one-slot queue. speak empties the queue under the class lock before adding
     * a job, so the new job always finds room.
     */
    private static final ThreadPoolExecutor WORKER = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS,
        new ArrayBlockingQueue<>(1), job -> {
            Thread t = new Thread(job, "Verity-Gateway-TTS");
            t.setDaemon(true);
            return t;
        });
    private static final HttpClient HTTP = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(5))
        .build();
    private static final AtomicLong GENERATION = new AtomicLong();

    /**
     * Makes the running job stale, drops the waiting one and raises the cancel flag, which also
     * stops a playing SpeechSound on its next tick.
     */
    public static synchronized void clearQueue() {
        GENERATION.incrementAndGet();
        WORKER.getQueue().clear();
        AiAPI.cancelCurrentSpeech = true;
    }

    public static synchronized void speak(String text, Entity entity) {
        // Blank text or a missing entity is ignored and leaves the generation alone, so current
        // speech continues.
        if (text == null || text.isBlank() || entity == null) return;
        long generation = GENERATION.incrementAndGet();
        WORKER.getQueue().clear();
        Minecraft.m_91087_().execute(() -> {
            // Skipped when a newer speak has already happened, since that call queues its own
            // interrupt.
            if (GENERATION.get() == generation) RussianSpeechPlayer.interrupt();
        });
        WORKER.execute(() -> synthesize(text, entity, generation));
    }

    // True once a newer request, a route change, a cancel or a world unload makes this request stale.
    private static boolean obsolete(long generation, Entity entity, GatewayAccess.Route route) {
        return GENERATION.get() != generation
            || !GatewayAccess.current(route)
            || AiAPI.cancelCurrentSpeech
            || entity.m_213877_()
            || Minecraft.m_91087_().f_91073_ == null;
    }

    /**
     * Asks the gateway to drop requestId and waits at most 3 s for the reply, ignoring every
     * failure. The local future is always cancelled in the finally block.
     */
    private static void cancel(GatewayAccess.Route route, String requestId,
                               CompletableFuture<?> future) {
        JsonObject body = new JsonObject();
        body.addProperty("request_id", requestId);
        try {
            HTTP.sendAsync(
                route.request("/verity/cancel")
                    .timeout(Duration.ofSeconds(3))
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(),
                HttpResponse.BodyHandlers.discarding()
            ).get(3, TimeUnit.SECONDS);
        } catch (Exception ignored) {
        } finally {
            future.cancel(true);
        }
    }

    /**
     * True only for a 200 reply of at most 4,096 characters whose JSON sets tts_backend to local.
     * Any error, or no reply within 1 s, gives false, and the text then goes out as a single
     * segment.
     */
    private static boolean localBackend(GatewayAccess.Route route) {
        try {
            var future = GatewayAccess.track(HTTP.sendAsync(
                route.request("/health").timeout(Duration.ofSeconds(1)).GET().build(),
                HttpResponse.BodyHandlers.ofString()
            ), route);
            HttpResponse<String> reply = future.get(1, TimeUnit.SECONDS);
            if (reply.statusCode() != 200 || reply.body().length() > 4_096) return false;
            JsonObject info = JsonParser.parseString(reply.body()).getAsJsonObject();
            return info.has("tts_backend")
                && info.get("tts_backend").getAsString().equals("local");
        } catch (Exception ignored) {
            return false;
        }
    }

    private static byte[] requestSegment(String text, Entity entity, long generation,
                                         GatewayAccess.Route route) throws Exception {
        String requestId = UUID.randomUUID().toString();
        JsonObject json = new JsonObject();
        json.addProperty("input", text);
        json.addProperty("model", "verity-hybrid");
        json.addProperty("voice", "am_fenrir");
        json.addProperty("response_format", "wav");
        HttpRequest request = route.request("/audio/speech")
            .timeout(Duration.ofSeconds(160))
            .header("Content-Type", "application/json")
            .header("X-Verity-Request-Id", requestId)
            .POST(HttpRequest.BodyPublishers.ofString(json.toString())).build();
        HttpResponse<byte[]> response = null;
        // Retries while the gateway answers 503, up to four attempts.
        for (int attempt = 0; attempt < 4; attempt++) {
            if (obsolete(generation, entity, route)) throw new CancellationException();
            var future = GatewayAccess.track(HTTP.sendAsync(
                request, HttpResponse.BodyHandlers.ofByteArray()), route);
            // Polling every 20 ms, instead of blocking, lets a request that goes stale be
            // cancelled on the server while it is still running.
            while (!future.isDone()) {
                if (obsolete(generation, entity, route)) {
                    cancel(route, requestId, future);
                    throw new CancellationException();
                }
                Thread.sleep(20);
            }
            if (obsolete(generation, entity, route)) {
                cancel(route, requestId, future);
                throw new CancellationException();
            }
            response = future.get();
            // Only a 503 is retried, with 150 ms between tries, and the fourth try ends the loop
            // whatever its status. Answers of 503, 503, 200 return on the third try.
            if (response.statusCode() != 503 || attempt == 3) break;
            Thread.sleep(150);
        }
        // A final 503, or any other status that is not 200, becomes an IOException.
        if (response.statusCode() != 200) throw new IOException("TTS HTTP " + response.statusCode());
        byte[] wav = response.body();
        if (wav.length > 22_000_000) throw new IOException("TTS audio too large");
        return wav;
    }

    private static void synthesize(String text, Entity entity, long generation) {
        try {
            // Returns before clearing the cancel flag, so a job that is already stale cannot undo
            // a cancel.
            if (GENERATION.get() != generation || entity.m_213877_() || Minecraft.m_91087_().f_91073_ == null) return;
            // If this flag stayed set from an earlier clearQueue, the request would be obsolete at
            // once and its sound would stop on the first tick.
            AiAPI.cancelCurrentSpeech = false;
            byte[] fixed = FixedAudio.find(text);
            // Bundled recordings skip the network, and their playback is not awaited.
            if (fixed != null) {
                RussianSpeechPlayer.playTracked(fixed, entity, () -> GENERATION.get() == generation
                    && !entity.m_213877_() && Minecraft.m_91087_().f_91073_ != null
                    && !AiAPI.cancelCurrentSpeech);
                return;
            }
            if (DirectSettings.active()) {
                byte[] wav = DirectProviders.speech(text.substring(0, Math.min(2_000, text.length())),
                    () -> GENERATION.get() != generation || !DirectSettings.active()
                        || entity.m_213877_() || Minecraft.m_91087_().f_91073_ == null
                        || AiAPI.cancelCurrentSpeech);
                RussianSpeechPlayer.playTracked(wav, entity, () -> GENERATION.get() == generation
                    && !entity.m_213877_() && Minecraft.m_91087_().f_91073_ != null
                    && DirectSettings.active() && !AiAPI.cancelCurrentSpeech);
                return;
            }
            GatewayAccess.Route route = GatewayAccess.route();
            long started = System.nanoTime();
            String bounded = text.substring(0, Math.min(2_000, text.length()));
            // The text is split only when the backend reports itself as local. Otherwise the
            // bounded text goes out as one request.
            List<String> segments = localBackend(route)
                ? SpeechSegments.split(bounded) : List.of(bounded);
            // Starts already completed, so the first segment plays as soon as its audio arrives.
            CompletableFuture<Void> playing = CompletableFuture.completedFuture(null);
            // Synthesizes the next segment while the previous one is still playing.
            for (int i = 0; i < segments.size(); i++) {
                byte[] wav = requestSegment(segments.get(i), entity, generation, route);
                while (!playing.isDone()) {
                    if (obsolete(generation, entity, route)) return;
                    Thread.sleep(20);
                }
                // get rethrows a playback failure of the previous segment, and the catch below
                // then ends the remaining segments.
                playing.get();
                if (obsolete(generation, entity, route)) return;
                // This check runs again on the client thread, so a request that goes stale before
                // then never starts playing.
                playing = RussianSpeechPlayer.playTracked(wav, entity,
                    () -> !obsolete(generation, entity, route));
                System.out.println("[Verity Gateway TTS] segment=" + (i + 1) + "/"
                    + segments.size() + " chars=" + segments.get(i).length()
                    + " ready_ms=" + TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - started));
            }
        } catch (CancellationException ignored) {
        } catch (Exception e) {
            // Stale requests end silently through the CancellationException above. Other failures
            // are logged only while this request is still current, and the provider notice appears
            // only when DirectSettings is active.
            if (DirectSettings.active() && GENERATION.get() == generation) ProviderNotice.failed();
            if (GENERATION.get() == generation) {
                System.err.println("[Verity Gateway TTS] " + e);
            }
        }
    }
}
