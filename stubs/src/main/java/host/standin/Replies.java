// Stand-in for the outside services: the chat models behind Gemini's generateContent, the
// OpenAI-compatible chat/completions (Groq, Ollama, OpenRouter) and the gateway's text path. It
// cannot think, so the reply is computed from the request by plain rules: it quotes the player's
// line (the last user text), reports each picture by its size, reads a tool follow-up's data lines
// back, and when JSON is wanted fills the response schema generically (action names written in
// the line become actions, key=value words their arguments, "remember that ..." and "forget ..."
// the memory fields).
package host.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

final class Replies {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern BRAIN_TOKEN = Pattern.compile("brain:[a-z_:]+");
    /** snake_case words, not part of a brain: token and not a key of key=value. */
    private static final Pattern SNAKE = Pattern.compile("(?<![\\w:])[a-z]+(?:_[a-z]+)+(?![\\w:=])");
    private static final Pattern KEY_VALUE = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*)=(\"([^\"]*)\"|[^\\s,;]+)");
    private static final Pattern NUMBER = Pattern.compile("(?<![\\w.])-?\\d+(?:\\.\\d+)?(?![\\w])");
    private static final Pattern REMEMBER =
        Pattern.compile("(?i)\\bremember that\\s+(.+?)\\s*(?:[.!?](?=\\s|$)|\\n|$)");
    private static final Pattern FORGET =
        Pattern.compile("(?i)(?<!n't )(?<!not )\\bforget\\s+(?:about\\s+)?(.+?)\\s*(?:[.!?](?=\\s|$)|\\n|$)");
    private static final Pattern ASKS_JSON = Pattern.compile("\\bJSON\\b");
    private static final Pattern ASKED = Pattern.compile("Player asked:\\s*(.*?)\\s*(?:\\nTools used:|$)", Pattern.DOTALL);

    private Replies() {}

    /**
     * What the rules read from a chat request. schema is null when plain text is wanted; when
     * JSON is wanted without a schema in the request, it is the schema written in the system
     * text, or else the reply fields that the brain and the base mod parse.
     */
    record Turn(String system, String line, List<byte[]> pictures, JsonObject schema) {}

    // ---- reading requests ---------------------------------------------------------------------

    static Turn fromGemini(JsonObject body) {
        String system = geminiText(object(body, "systemInstruction"));
        String line = "";
        List<byte[]> pictures = new ArrayList<>();
        JsonArray contents = body.has("contents") ? body.getAsJsonArray("contents") : new JsonArray();
        for (int i = contents.size() - 1; i >= 0; i--) {
            JsonObject content = contents.get(i).getAsJsonObject();
            if (!"user".equals(text(content, "role", "user"))) continue;
            line = geminiText(content);
            for (JsonElement part : content.getAsJsonArray("parts")) {
                JsonObject inline = object(part.getAsJsonObject(), "inlineData");
                if (inline != null && text(inline, "mimeType", "").startsWith("image/")) {
                    pictures.add(Base64.getDecoder().decode(inline.get("data").getAsString()));
                }
            }
            break;
        }
        JsonObject config = object(body, "generationConfig");
        JsonObject schema = config == null ? null : object(config, "responseSchema");
        boolean json = config != null && text(config, "responseMimeType", "").equals("application/json");
        return turn(system, line, pictures, schema, json);
    }

    static Turn fromOpenAi(JsonObject body) {
        StringBuilder system = new StringBuilder();
        String line = "";
        for (JsonElement element : body.getAsJsonArray("messages")) {
            JsonObject message = element.getAsJsonObject();
            String role = text(message, "role", "user");
            if (role.equals("system")) {
                system.append(text(message, "content", "")).append('\n');
            } else if (role.equals("user")) {
                line = text(message, "content", "");
            }
        }
        JsonObject format = object(body, "response_format");
        boolean json = format != null && text(format, "type", "").startsWith("json");
        return turn(system.toString(), line, List.of(), null, json);
    }

    private static Turn turn(String system, String line, List<byte[]> pictures, JsonObject schema, boolean json) {
        if (schema == null && (json || ASKS_JSON.matcher(system).find())) {
            schema = schemaInText(system);
            if (schema == null) schema = replyFields();
        }
        return new Turn(system, line, pictures, schema);
    }

    /** The first JSON object after the word "schema" in the text that has properties, or null. */
    private static JsonObject schemaInText(String text) {
        Matcher word = Pattern.compile("(?i)schema").matcher(text);
        while (word.find()) {
            int brace = text.indexOf('{', word.end());
            if (brace < 0) return null;
            try {
                JsonElement parsed = JsonParser.parseReader(new JsonReader(new StringReader(text.substring(brace))));
                if (parsed.isJsonObject() && parsed.getAsJsonObject().has("properties")) return parsed.getAsJsonObject();
            } catch (RuntimeException notJson) {
                // Not a schema; look at the next mention.
            }
        }
        return null;
    }

    /** The reply fields the brain and the base mod parse, when JSON is asked for without a schema. */
    private static JsonObject replyFields() {
        return JsonParser.parseString("""
            {"type": "object", "properties": {
              "message": {"type": "string"},
              "variant": {"type": "string", "enum": ["neutral"]},
              "actions": {"type": "array", "items": {"type": "object", "properties": {
                "action": {"type": "string"}, "args": {"type": "object"}}}},
              "memories_to_store": {"type": "array", "items": {"type": "string"}},
              "memories_to_forget": {"type": "array", "items": {"type": "string"}}}}
            """).getAsJsonObject();
    }

    // ---- replying -----------------------------------------------------------------------------

    /** The reply text: the message alone, or a JSON object following the turn's schema. */
    static String reply(Turn turn) {
        Rules rules = new Rules(turn);
        return turn.schema() == null ? rules.message : GSON.toJson(fill(turn.schema(), "", rules));
    }

    /** The text cut in several pieces, so that a streaming reader sees partial JSON. */
    static List<String> pieces(String text) {
        List<String> pieces = new ArrayList<>();
        int size = Math.max(1, Math.min(48, (text.length() + 2) / 3));
        for (int at = 0; at < text.length(); ) {
            int end = Math.min(text.length(), at + size);
            if (end < text.length() && Character.isHighSurrogate(text.charAt(end - 1))) end++;
            pieces.add(text.substring(at, end));
            at = end;
        }
        if (pieces.isEmpty()) pieces.add("");
        return pieces;
    }

    /** What one turn's rules read from the player's line. */
    private static final class Rules {
        final Turn turn;
        final String line;
        final boolean followUp;
        final String message;
        final Map<String, String> values = new LinkedHashMap<>();
        final List<String> remember = new ArrayList<>();
        final List<String> forget = new ArrayList<>();
        final Double number;
        String action;

        Rules(Turn turn) {
            this.turn = turn;
            this.line = turn.line().replaceAll("\\s+", " ").trim();
            this.followUp = turn.line().contains("Data retrieved:");
            Matcher kv = KEY_VALUE.matcher(line);
            while (kv.find()) {
                String value = kv.group(3) != null ? kv.group(3) : kv.group(2).replaceAll("[.!?]+$", "");
                values.putIfAbsent(kv.group(1), value);
            }
            Matcher bare = NUMBER.matcher(KEY_VALUE.matcher(line).replaceAll(" "));
            number = bare.find() ? Double.valueOf(bare.group()) : null;
            if (!followUp) {
                Matcher m = REMEMBER.matcher(turn.line());
                while (m.find()) remember.add(m.group(1).trim());
                m = FORGET.matcher(turn.line());
                while (m.find()) forget.add(m.group(1).trim());
            }
            StringBuilder text = new StringBuilder(followUp ? readBack(turn.line()) : "You said \"" + line + "\".");
            for (byte[] picture : turn.pictures()) text.append(' ').append(describe(picture));
            message = text.toString();
        }
    }

    /** A follow-up prompt: the question and the data lines, quoted back. */
    private static String readBack(String prompt) {
        Matcher asked = ASKED.matcher(prompt);
        String question = asked.find() ? asked.group(1).replaceAll("\\s+", " ").trim() : "";
        List<String> data = new ArrayList<>();
        String[] lines = prompt.substring(prompt.indexOf("Data retrieved:") + "Data retrieved:".length()).split("\n");
        for (String l : lines) {
            String trimmed = l.trim();
            if (trimmed.startsWith("Tell the player") || trimmed.isEmpty() && !data.isEmpty()) break;
            if (!trimmed.isEmpty()) data.add("\"" + trimmed + "\"");
        }
        return "You asked \"" + question + "\". "
            + (data.isEmpty() ? "No data came back." : "I found: " + String.join("; ", data) + ".");
    }

    private static String describe(byte[] picture) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
            if (image != null) return "I see a " + image.getWidth() + "x" + image.getHeight() + " picture.";
        } catch (Exception ignored) {
        }
        return "I see a picture I cannot read (" + picture.length + " bytes).";
    }

    // ---- filling a schema ---------------------------------------------------------------------

    private static JsonElement fill(JsonObject schema, String name, Rules rules) {
        return switch (type(schema)) {
            case "object" -> object(schema, rules);
            case "array" -> array(schema, name, rules);
            case "integer", "number" -> number(schema, name, rules);
            case "boolean" -> new JsonPrimitive(Set.of("true", "yes", "1")
                .contains(rules.values.getOrDefault(name, "").toLowerCase(Locale.ROOT)));
            default -> string(schema, name, rules);
        };
    }

    /**
     * Listed properties in propertyOrdering order: the special fields, the required ones (all of
     * them when nothing is marked required) and those the line names as key=value. An object
     * without listed properties takes every key=value word.
     */
    private static JsonObject object(JsonObject schema, Rules rules) {
        JsonObject out = new JsonObject();
        JsonObject properties = object(schema, "properties");
        if (properties == null || properties.size() == 0) {
            rules.values.forEach((key, value) -> out.add(key, guess(value)));
            return out;
        }
        List<String> required = strings(schema, "required");
        Set<String> order = new LinkedHashSet<>(strings(schema, "propertyOrdering"));
        order.addAll(properties.keySet());
        for (String key : order) {
            if (!properties.has(key) || !properties.get(key).isJsonObject()) continue;
            JsonObject property = properties.getAsJsonObject(key);
            boolean special = key.equals("message") || key.startsWith("memories_to_")
                || key.equals("action") && rules.action != null || actionItems(property) != null;
            if (special || required.isEmpty() || required.contains(key) || rules.values.containsKey(key)) {
                out.add(key, fill(property, key, rules));
            }
        }
        return out;
    }

    private static JsonArray array(JsonObject schema, String name, Rules rules) {
        JsonArray out = new JsonArray();
        if (name.equals("memories_to_store")) rules.remember.forEach(out::add);
        else if (name.equals("memories_to_forget")) rules.forget.forEach(out::add);
        else if (actionItems(schema) != null) {
            JsonObject items = actionItems(schema);
            for (String action : actionNames(items, rules)) {
                rules.action = action;
                out.add(fill(items, "", rules));
            }
            rules.action = null;
        }
        return out;
    }

    /**
     * In the order written in the line: brain:... tokens, the action enum's values, and snake_case
     * names that the system text also names (the stock prompt lists its actions that way). A tool
     * follow-up asks for none.
     */
    private static List<String> actionNames(JsonObject items, Rules rules) {
        if (rules.followUp) return List.of();
        TreeMap<Integer, String> found = new TreeMap<>();
        Matcher brain = BRAIN_TOKEN.matcher(rules.line);
        while (brain.find()) found.putIfAbsent(brain.start(), brain.group().replaceAll(":+$", ""));
        for (String choice : strings(object(object(items, "properties"), "action"), "enum")) {
            Matcher m = word(choice).matcher(rules.line);
            while (m.find()) found.putIfAbsent(m.start(), choice);
        }
        Set<String> listed = new HashSet<>();
        Matcher named = SNAKE.matcher(rules.turn.system());
        while (named.find()) listed.add(named.group());
        listed.removeAll(schemaWords(rules.turn.schema(), new HashSet<>()));
        Matcher snake = SNAKE.matcher(rules.line);
        while (snake.find()) {
            if (listed.contains(snake.group())) found.putIfAbsent(snake.start(), snake.group());
        }
        return new ArrayList<>(new LinkedHashSet<>(found.values()));
    }

    private static JsonPrimitive string(JsonObject schema, String name, Rules rules) {
        if (name.equals("message")) return new JsonPrimitive(rules.message);
        if (name.equals("action") && rules.action != null) return new JsonPrimitive(rules.action);
        String given = rules.values.get(name);
        List<String> choices = strings(schema, "enum");
        if (choices.isEmpty()) return new JsonPrimitive(given != null ? given : rules.line);
        if (given != null && choices.contains(given)) return new JsonPrimitive(given);
        for (String choice : choices) {
            if (word(choice).matcher(rules.line).find()) return new JsonPrimitive(choice);
        }
        return new JsonPrimitive(choices.get(0));
    }

    /** key=value, else the first bare number in the line, else 1. */
    private static JsonPrimitive number(JsonObject schema, String name, Rules rules) {
        double value = rules.number != null ? rules.number : 1;
        try {
            if (rules.values.containsKey(name)) value = Double.parseDouble(rules.values.get(name));
        } catch (NumberFormatException ignored) {
        }
        return type(schema).equals("integer") ? new JsonPrimitive(Math.round(value)) : new JsonPrimitive(value);
    }

    private static JsonPrimitive guess(String value) {
        try {
            return value.matches("-?\\d+") ? new JsonPrimitive(Long.parseLong(value))
                : new JsonPrimitive(Double.parseDouble(value));
        } catch (NumberFormatException notNumber) {
            return new JsonPrimitive(value);
        }
    }

    /** The items schema of an array of objects that have an "action" property, or null. */
    private static JsonObject actionItems(JsonObject schema) {
        JsonObject items = object(schema, "items");
        JsonObject properties = items == null ? null : object(items, "properties");
        return properties != null && properties.has("action") ? items : null;
    }

    /** Lower-cased type; no type is read from the shape. */
    private static String type(JsonObject schema) {
        JsonElement type = schema.get("type");
        if (type != null && type.isJsonPrimitive()) return type.getAsString().toLowerCase(Locale.ROOT);
        if (schema.has("properties")) return "object";
        if (schema.has("items")) return "array";
        return "string";
    }

    /** Property names and enum values anywhere in the schema. */
    private static Set<String> schemaWords(JsonElement schema, Set<String> words) {
        if (schema != null && schema.isJsonObject()) {
            JsonObject object = schema.getAsJsonObject();
            JsonObject properties = object(object, "properties");
            if (properties != null) words.addAll(properties.keySet());
            words.addAll(strings(object, "enum"));
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) schemaWords(entry.getValue(), words);
        }
        return words;
    }

    // ---- small JSON helpers -------------------------------------------------------------------

    private static Pattern word(String value) {
        return Pattern.compile("(?<![\\w:])" + Pattern.quote(value) + "(?![\\w:])", Pattern.CASE_INSENSITIVE);
    }

    private static JsonObject object(JsonObject parent, String name) {
        return parent != null && parent.has(name) && parent.get(name).isJsonObject() ? parent.getAsJsonObject(name) : null;
    }

    private static String text(JsonObject parent, String name, String fallback) {
        return parent.has(name) && parent.get(name).isJsonPrimitive() ? parent.get(name).getAsString() : fallback;
    }

    private static List<String> strings(JsonObject parent, String name) {
        List<String> out = new ArrayList<>();
        if (parent != null && parent.has(name) && parent.get(name).isJsonArray()) {
            for (JsonElement e : parent.getAsJsonArray(name)) out.add(e.getAsString());
        }
        return out;
    }

    /** The text parts of a Gemini content, joined by newlines. */
    private static String geminiText(JsonObject content) {
        List<String> texts = new ArrayList<>();
        if (content != null && content.has("parts")) {
            for (JsonElement part : content.getAsJsonArray("parts")) {
                if (part.getAsJsonObject().has("text")) texts.add(part.getAsJsonObject().get("text").getAsString());
            }
        }
        return String.join("\n", texts);
    }
}
