package local.verity.direct;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;

/**
 * Own-key settings, kept as flat string pairs in config/verity_gateway-direct.json. Keys in use:
 * mode, gemini, groq, openrouter, gemini_model, proxy. The file is read on first use; put only
 * changes memory until save().
 */
public final class DirectSettings {
    public enum Mode { DIRECT, GATEWAY }

    private static final Path FILE = Path.of("config", "verity_gateway-direct.json");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static Map<String, String> values;

    private DirectSettings() {}

    /** An absent or unknown stored mode counts as DIRECT, the screen's default. */
    public static Mode mode() {
        try {
            return Mode.valueOf(get("mode", Mode.DIRECT.name()));
        } catch (IllegalArgumentException unknown) {
            return Mode.DIRECT;
        }
    }

    public static boolean active() {
        return mode() == Mode.DIRECT;
    }

    public static synchronized String get(String key, String fallback) {
        String value = load().get(key);
        return value == null ? fallback : value;
    }

    /** A null value removes the key, so get falls back again. */
    public static synchronized void put(String key, String value) {
        if (value == null) load().remove(key);
        else load().put(key, value);
    }

    public static synchronized void save() {
        JsonObject json = new JsonObject();
        load().forEach(json::addProperty);
        try {
            Files.createDirectories(FILE.getParent());
            Files.writeString(FILE, GSON.toJson(json), StandardCharsets.UTF_8);
        } catch (IOException e) {
            System.err.println("[Verity Gateway] Cannot save " + FILE + ": " + e);
        }
    }

    // A missing or unreadable file gives empty settings; non-string values are skipped.
    private static Map<String, String> load() {
        if (values != null) return values;
        values = new TreeMap<>();
        if (!Files.isRegularFile(FILE)) return values;
        try {
            JsonObject json = JsonParser.parseString(Files.readString(FILE, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                if (entry.getValue().isJsonPrimitive()) values.put(entry.getKey(), entry.getValue().getAsString());
            }
        } catch (Exception e) {
            System.err.println("[Verity Gateway] Cannot read " + FILE + ": " + e);
        }
        return values;
    }
}
