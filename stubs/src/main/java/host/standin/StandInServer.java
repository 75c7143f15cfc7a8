// Stand-in for the outside services: Gemini (generateContent, streamGenerateContent), the
// OpenAI-compatible providers (Groq, Ollama, OpenRouter: chat/completions, audio/transcriptions,
// audio/speech) and the Verity gateway (its Gemini text path, /health, /audio/speech,
// /audio/transcriptions, /verity/cancel). One HTTP server on 127.0.0.1 answers them all by path
// suffix under any prefix, refuses keys the way the real services do, and records every request.
// Its replies are computed from the request by plain rules (Replies, Audio); it cannot think.
package host.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public final class StandInServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    /** One request as received: the body is read as UTF-8 text; header names ignore case. */
    public record Request(String path, Map<String, List<String>> headers, String body) { // host
        public String header(String name) { // host
            List<String> values = headers.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final List<String> cancelled = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong();
    private volatile long speechHoldMillis;

    private StandInServer(HttpServer server, ExecutorService pool) {
        this.server = server;
        this.pool = pool;
    }

    /** Starts on a free port of 127.0.0.1. */
    public static StandInServer start() throws IOException { // host
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        ExecutorService pool = Executors.newCachedThreadPool(job -> {
            Thread thread = new Thread(job, "StandIn-HTTP");
            thread.setDaemon(true);
            return thread;
        });
        StandInServer standIn = new StandInServer(server, pool);
        server.createContext("/", standIn::handle);
        server.setExecutor(pool);
        server.start();
        return standIn;
    }

    public int port() { // host
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:PORT"; callers add their own prefix (/gemini/v1beta, /gateway/v1, ...). */
    public String baseUrl() { // host
        return "http://127.0.0.1:" + port();
    }

    public void stop() { // host
        server.stop(0);
        pool.shutdownNow();
    }

    /** Every request received so far, oldest first. */
    public List<Request> requests() { // host
        return List.copyOf(requests);
    }

    /** The request ids that /verity/cancel received, oldest first. */
    public List<String> cancelledRequests() { // host
        return List.copyOf(cancelled);
    }

    /**
     * Holds each /audio/speech reply this long, as a slow synthesis would, so that a request can go
     * stale and be cancelled meanwhile; a cancelled one is answered 499 without audio.
     */
    public void holdSpeech(long millis) { // host
        speechHoldMillis = Math.max(0, millis);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            byte[] bytes = exchange.getRequestBody().readAllBytes();
            String path = exchange.getRequestURI().getPath();
            Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            exchange.getRequestHeaders().forEach((name, values) -> headers.put(name, List.copyOf(values)));
            Request request = new Request(path, Collections.unmodifiableMap(headers),
                new String(bytes, StandardCharsets.UTF_8));
            requests.add(request);
            try {
                if (path.endsWith(":generateContent")) gemini(exchange, request, false);
                else if (path.endsWith(":streamGenerateContent")) gemini(exchange, request, true);
                else if (path.endsWith("/chat/completions")) chat(exchange, request);
                else if (path.endsWith("/audio/transcriptions")) transcription(exchange, request, bytes);
                else if (path.endsWith("/audio/speech")) speech(exchange, request);
                else if (path.endsWith("/health")) health(exchange);
                else if (path.endsWith("/verity/cancel")) cancel(exchange, request);
                else sendJson(exchange, 404, openAiError("No stand-in answers " + path, "not_found", null));
            } catch (RuntimeException malformed) {
                // A body the rules cannot read is refused as a bad request, in the caller's style.
                boolean google = path.contains(":");
                sendJson(exchange, 400, google
                    ? geminiError(400, "INVALID_ARGUMENT", "Invalid request: " + malformed, null)
                    : openAiError("Invalid request: " + malformed, "invalid_request_error", null));
            }
        } finally {
            exchange.close();
        }
    }

    // ---- Gemini -------------------------------------------------------------------------------

    private void gemini(HttpExchange exchange, Request request, boolean stream) throws IOException {
        if (!geminiKeyAccepted(exchange, request)) return;
        String model = request.path().substring(request.path().lastIndexOf('/') + 1, request.path().lastIndexOf(':'));
        Replies.Turn turn = Replies.fromGemini(JsonParser.parseString(request.body()).getAsJsonObject());
        String text = Replies.reply(turn);
        if (!stream) {
            sendJson(exchange, 200, geminiChunk(text, true, model));
            return;
        }
        // The stream always goes out as server-sent events, whatever the query says. The real
        // streamGenerateContent sends events only with alt=sse, and otherwise streams one JSON
        // array of chunks.
        List<String> pieces = Replies.pieces(text);
        List<String> events = new ArrayList<>();
        for (int i = 0; i < pieces.size(); i++) {
            events.add(GSON.toJson(geminiChunk(pieces.get(i), i == pieces.size() - 1, model)));
        }
        sendEvents(exchange, events);
    }

    /**
     * Chunks carry no usageMetadata, unlike real Gemini replies, which report token counts.
     */
    private static JsonObject geminiChunk(String text, boolean last, String model) {
        JsonObject part = new JsonObject();
        part.addProperty("text", text);
        JsonArray parts = new JsonArray();
        parts.add(part);
        JsonObject content = new JsonObject();
        content.add("parts", parts);
        content.addProperty("role", "model");
        JsonObject candidate = new JsonObject();
        candidate.add("content", content);
        if (last) candidate.addProperty("finishReason", "STOP");
        candidate.addProperty("index", 0);
        JsonArray candidates = new JsonArray();
        candidates.add(candidate);
        JsonObject chunk = new JsonObject();
        chunk.add("candidates", candidates);
        chunk.addProperty("modelVersion", model);
        return chunk;
    }

    /** Key in x-goog-api-key; the gateway's own Gemini path takes its lease token instead. */
    private boolean geminiKeyAccepted(HttpExchange exchange, Request request) throws IOException {
        if (gateway(request)) return true;
        String key = request.header("x-goog-api-key");
        if (key == null || key.isBlank()) {
            sendJson(exchange, 403, geminiError(403, "PERMISSION_DENIED",
                "Method doesn't allow unregistered callers (callers without established identity). "
                    + "Please use API Key or other form of API consumer identity to call this API.", null));
            return false;
        }
        // Keys are judged only by prefix: "bad" keys are refused as invalid, "limited" keys as
        // over quota with a fixed 7s delay, and any other non-blank key passes. The real services
        // check the key itself.
        if (key.startsWith("bad")) {
            JsonObject info = new JsonObject();
            info.addProperty("@type", "type.googleapis.com/google.rpc.ErrorInfo");
            info.addProperty("reason", "API_KEY_INVALID");
            info.addProperty("domain", "googleapis.com");
            JsonObject metadata = new JsonObject();
            metadata.addProperty("service", "generativelanguage.googleapis.com");
            info.add("metadata", metadata);
            sendJson(exchange, 400, geminiError(400, "INVALID_ARGUMENT",
                "API key not valid. Please pass a valid API key.", info));
            return false;
        }
        if (key.startsWith("limited")) {
            JsonObject retry = new JsonObject();
            retry.addProperty("@type", "type.googleapis.com/google.rpc.RetryInfo");
            retry.addProperty("retryDelay", "7s");
            sendJson(exchange, 429, geminiError(429, "RESOURCE_EXHAUSTED",
                "You exceeded your current quota, please check your plan and billing details.", retry));
            return false;
        }
        return true;
    }

    private static JsonObject geminiError(int code, String status, String message, JsonObject detail) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        error.addProperty("status", status);
        if (detail != null) {
            JsonArray details = new JsonArray();
            details.add(detail);
            error.add("details", details);
        }
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    // ---- OpenAI-compatible --------------------------------------------------------------------

    private void chat(HttpExchange exchange, Request request) throws IOException {
        if (!bearerAccepted(exchange, request)) return;
        JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
        // A body without "model" gets an empty model name, where the real OpenAI-compatible
        // services answer with an error, and the model never changes the reply.
        String model = body.has("model") ? body.get("model").getAsString() : "";
        String text = Replies.reply(Replies.fromOpenAi(body));
        String id = "chatcmpl-standin-" + ids.incrementAndGet();
        long created = System.currentTimeMillis() / 1000;
        if (!(body.has("stream") && body.get("stream").getAsBoolean())) {
            JsonObject message = new JsonObject();
            message.addProperty("role", "assistant");
            message.addProperty("content", text);
            sendJson(exchange, 200, completion(id, created, model, "chat.completion", "message", message, "stop"));
            return;
        }
        List<String> events = new ArrayList<>();
        List<String> pieces = Replies.pieces(text);
        for (int i = 0; i < pieces.size(); i++) {
            JsonObject delta = new JsonObject();
            if (i == 0) delta.addProperty("role", "assistant");
            delta.addProperty("content", pieces.get(i));
            events.add(GSON.toJson(completion(id, created, model, "chat.completion.chunk", "delta", delta, null)));
        }
        events.add(GSON.toJson(completion(id, created, model, "chat.completion.chunk", "delta", new JsonObject(), "stop")));
        events.add("[DONE]");
        sendEvents(exchange, events);
    }

    /**
     * Completions carry no "usage" object, though the real chat/completions reply includes one
     * with token counts.
     */
    private static JsonObject completion(String id, long created, String model, String object, String field,
                                         JsonObject message, String finish) {
        JsonObject choice = new JsonObject();
        choice.addProperty("index", 0);
        choice.add(field, message);
        if (finish == null) choice.add("finish_reason", JsonNull.INSTANCE);
        else choice.addProperty("finish_reason", finish);
        JsonArray choices = new JsonArray();
        choices.add(choice);
        JsonObject body = new JsonObject();
        body.addProperty("id", id);
        body.addProperty("object", object);
        body.addProperty("created", created);
        body.addProperty("model", model);
        body.add("choices", choices);
        return body;
    }

    /**
     * Authorization: Bearer KEY. The gateway (lease token or none) and Ollama (no keys at all)
     * accept every caller.
     */
    private boolean bearerAccepted(HttpExchange exchange, Request request) throws IOException {
        if (gateway(request) || request.path().contains("/ollama/")) return true;
        String auth = request.header("Authorization");
        String key = auth != null && auth.regionMatches(true, 0, "Bearer ", 0, 7) ? auth.substring(7).trim() : "";
        if (key.isEmpty()) {
            sendJson(exchange, 401, openAiError("You didn't provide an API key. You need to provide your API key "
                + "in an Authorization header using Bearer auth (i.e. Authorization: Bearer YOUR_KEY).",
                "invalid_request_error", null));
            return false;
        }
        if (key.startsWith("bad")) {
            sendJson(exchange, 401, openAiError("Invalid API Key", "invalid_request_error", "invalid_api_key"));
            return false;
        }
        if (key.startsWith("limited")) {
            exchange.getResponseHeaders().add("retry-after", "7");
            sendJson(exchange, 429, openAiError("Rate limit reached. Please try again in 7s.", "tokens",
                "rate_limit_exceeded"));
            return false;
        }
        return true;
    }

    private static JsonObject openAiError(String message, String type, String code) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", type);
        if (code == null) error.add("code", JsonNull.INSTANCE);
        else error.addProperty("code", code);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    // ---- speech and recognition ---------------------------------------------------------------

    /**
     * OpenAI-style multipart form with a "file" part, or the gateway's JSON {"audio": base64 WAV}.
     * The text says how long the recording is.
     */
    private void transcription(HttpExchange exchange, Request request, byte[] bytes) throws IOException {
        // The form's "model" field, which OpenAI requires for transcriptions, is never read; only
        // the "file" part counts.
        if (!bearerAccepted(exchange, request)) return;
        String type = request.header("Content-Type");
        byte[] wav;
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            wav = Audio.formParts(type, bytes).get("file");
        } else {
            JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
            wav = body.has("audio") ? Base64.getDecoder().decode(body.get("audio").getAsString()) : null;
        }
        if (wav == null) {
            sendJson(exchange, 400, openAiError("No audio file in the request", "invalid_request_error", null));
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("text", Audio.transcript(wav));
        sendJson(exchange, 200, reply);
    }

    /** JSON with "input"; answers a mono 16-bit WAV of it. */
    private void speech(HttpExchange exchange, Request request) throws IOException {
        if (!bearerAccepted(exchange, request)) return;
        JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
        // Only "input" is required, and "model", "voice" and "response_format" are ignored, so the
        // reply is always WAV. OpenAI requires model and voice and answers MP3 unless another
        // format is asked for.
        String text = body.has("input") ? body.get("input").getAsString() : "";
        if (text.isBlank()) {
            sendJson(exchange, 400, openAiError("input is required", "invalid_request_error", null));
            return;
        }
        String requestId = request.header("X-Verity-Request-Id");
        long until = System.currentTimeMillis() + speechHoldMillis;
        while (System.currentTimeMillis() < until) {
            if (requestId != null && cancelled.contains(requestId)) {
                send(exchange, 499, "text/plain", new byte[0]);
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        send(exchange, 200, "audio/wav", Audio.speech(text));
    }

    /** The gateway's health: the speech backend is local, so long replies come in segments. */
    private void health(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "ok");
        reply.addProperty("tts_backend", "local");
        sendJson(exchange, 200, reply);
    }

    private void cancel(HttpExchange exchange, Request request) throws IOException {
        String id = null;
        if (!request.body().isBlank()) {
            JsonObject body = JsonParser.parseString(request.body()).getAsJsonObject();
            if (body.has("request_id")) id = body.get("request_id").getAsString();
        }
        if (id == null || id.isBlank()) {
            sendJson(exchange, 400, openAiError("request_id is required", "invalid_request_error", null));
            return;
        }
        cancelled.add(id);
        JsonObject reply = new JsonObject();
        reply.addProperty("cancelled", id);
        sendJson(exchange, 200, reply);
    }

    // ---- plumbing -----------------------------------------------------------------------------

    private static boolean gateway(Request request) {
        return request.path().contains("/gateway/");
    }

    /** Server-sent events, one "data: ..." per item, flushed one by one with a short pause between. */
    private static void sendEvents(HttpExchange exchange, List<String> events) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
        exchange.getResponseHeaders().set("Cache-Control", "no-cache");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        for (String event : events) {
            out.write(("data: " + event + "\n\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        out.close();
    }

    private static void sendJson(HttpExchange exchange, int status, Object json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
