package com.lanrafen.veritybrain.gemini;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.regex.Pattern;

/**
 * Turns whatever a provider sent into Verity's reply JSON. The result always parses as an object
 * with a string message, a string variant and an actions array; toVerityJson adds the two memory
 * arrays as well.
 */
public final class VerityResponseNormalizer {

    private static final String DEFAULT_VARIANT = "neutral";

    /**
     * An asterisk action such as "*sighs*" or "*looks around*": up to 80 characters on one line
     * between single asterisks.
     */
    private static final Pattern ASTERISK_ACTION = Pattern.compile("\\*[^*\\n]{1,80}\\*");

    private VerityResponseNormalizer() {}

    /**
     * A reply that carries only this line: neutral face, no actions. Null becomes "".
     */
    public static String fallback(String message) {
        return reply(message == null ? "" : message, DEFAULT_VARIANT, new JsonArray()).toString();
    }

    /**
     * The first '{' to the last '}' is read as the reply object, so code fences or text around the
     * JSON are dropped. Text with no readable object becomes the message itself. Running this on
     * its own output gives the same reply again.
     */
    public static String toVerityJson(String raw) {
        JsonObject parsed = raw == null ? null : parseObject(raw);
        JsonObject reply;
        if (parsed == null) {
            String text = raw == null ? "" : stripStageDirections(stripCodeFence(raw.trim()));
            reply = reply(text, DEFAULT_VARIANT, new JsonArray());
        } else {
            String variant = stringOrEmpty(parsed.get("variant")).trim();
            reply = reply(stripStageDirections(stringOrEmpty(parsed.get("message"))),
                    variant.isEmpty() ? DEFAULT_VARIANT : variant,
                    actions(parsed.get("actions")));
        }
        reply.add("memories_to_store", stringList(parsed == null ? null : parsed.get("memories_to_store")));
        reply.add("memories_to_forget", stringList(parsed == null ? null : parsed.get("memories_to_forget")));
        return reply.toString();
    }

    /**
     * Removes asterisk actions and collapses the spaces they leave: "*sighs* Fine, *shrugs* okay"
     * gives "Fine, okay". Bracketed voice tags such as "[happy]" stay, since speech uses them.
     * Null gives "".
     */
    public static String stripStageDirections(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        String out = ASTERISK_ACTION.matcher(text).replaceAll(" ");
        out = out.replaceAll("[ \\t]{2,}", " ");
        out = out.replaceAll(" *\\n *", "\n");
        return out.trim();
    }

    private static JsonObject reply(String message, String variant, JsonArray actions) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", message);
        reply.addProperty("variant", variant);
        reply.add("actions", actions);
        return reply;
    }

    private static JsonObject parseObject(String raw) {
        int start = raw.indexOf('{');
        int end = raw.lastIndexOf('}');
        if (start < 0 || end <= start) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(raw.substring(start, end + 1));
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Exception ignored) {
            return null;
        }
    }

    private static String stripCodeFence(String text) {
        if (!text.startsWith("```")) {
            return text;
        }
        String body = text.substring(3);
        int newline = body.indexOf('\n');
        if (newline >= 0) {
            body = body.substring(newline + 1);
        }
        if (body.endsWith("```")) {
            body = body.substring(0, body.length() - 3);
        }
        return body.trim();
    }

    private static String stringOrEmpty(JsonElement element) {
        if (element == null || !element.isJsonPrimitive()) {
            return "";
        }
        return element.getAsString();
    }

    /**
     * Keeps object entries; a bare string entry becomes {"action": name}; a single object becomes
     * a one-entry array. Anything else is dropped.
     */
    private static JsonArray actions(JsonElement element) {
        JsonArray out = new JsonArray();
        if (element == null || element.isJsonNull()) {
            return out;
        }
        if (element.isJsonObject()) {
            out.add(element.getAsJsonObject());
            return out;
        }
        if (!element.isJsonArray()) {
            return out;
        }
        for (JsonElement entry : element.getAsJsonArray()) {
            if (entry == null || entry.isJsonNull()) {
                continue;
            }
            if (entry.isJsonObject()) {
                out.add(entry.getAsJsonObject());
            } else if (entry.isJsonPrimitive() && !entry.getAsString().isBlank()) {
                JsonObject named = new JsonObject();
                named.addProperty("action", entry.getAsString().trim());
                out.add(named);
            }
        }
        return out;
    }

    /** Non-blank string entries of an array; a lone string becomes a one-entry list. */
    private static JsonArray stringList(JsonElement element) {
        JsonArray out = new JsonArray();
        if (element == null || element.isJsonNull()) {
            return out;
        }
        if (element.isJsonPrimitive()) {
            if (!element.getAsString().isBlank()) out.add(element.getAsString().trim());
            return out;
        }
        if (element.isJsonArray()) {
            for (JsonElement entry : element.getAsJsonArray()) {
                if (entry != null && entry.isJsonPrimitive() && !entry.getAsString().isBlank()) {
                    out.add(entry.getAsString().trim());
                }
            }
        }
        return out;
    }
}
