/*
 * Picks the top-level "variant", "message" and "actions" fields out of JSON text that is still
 * streaming in, without a full parse, so that a reply can be spoken before the stream ends. Each
 * observe call rescans the whole accumulated text. Each field is latched the first time it appears
 * complete. Once all three are latched and the message is not blank, at most one SpeakablePartial
 * is returned, and only when the actions array holds nothing but "answer" actions.
 * speakableEmitted is never reset, so one instance handles only one response.
 */
package com.lanrafen.veritybrain.gemini;

import com.google.gson.JsonParser;

import java.util.Optional;

public final class PartialVerityJson {
    private String variant;
    private boolean variantClosed;
    private String message;
    private boolean messageClosed;
    private String actionsJson;
    private boolean actionsClosed;
    private boolean speakableEmitted;

    /**
     * accumulated must be the full text received so far, not the latest chunk, because every
     * extraction searches from index 0.
     */
    public Optional<SpeakablePartial> observe(String accumulated) {
        if (speakableEmitted || accumulated == null || accumulated.isEmpty()) {
            return Optional.empty();
        }
        // A string field counts as found only once its closing quote has arrived, and the array
        // only once its brackets balance. Later chunks therefore never overwrite a latched value.
        if (!variantClosed) {
            var parsedVariant = extractJsonStringField(accumulated, "variant");
            if (parsedVariant.isPresent()) {
                variant = parsedVariant.get();
                variantClosed = true;
            }
        }
        if (!messageClosed) {
            var parsedMessage = extractJsonStringField(accumulated, "message");
            if (parsedMessage.isPresent()) {
                message = parsedMessage.get();
                messageClosed = true;
            }
        }
        if (!actionsClosed) {
            var parsedActions = extractJsonArrayField(accumulated, "actions");
            if (parsedActions.isPresent()) {
                actionsJson = parsedActions.get();
                actionsClosed = true;
            }
        }
        // Until all three fields are complete, keep returning empty so that the next chunk is
        // tried.
        if (!variantClosed || !messageClosed || !actionsClosed) {
            return Optional.empty();
        }
        // A blank message stays latched while speakableEmitted stays false, so every later call
        // also ends here and returns empty.
        if (message == null || message.isBlank()) {
            return Optional.empty();
        }
        // Any action other than "answer" still sets the flag, so later calls return early and
        // nothing is spoken for this response.
        if (!isAnswerOnly(actionsJson)) {
            speakableEmitted = true;
            return Optional.empty();
        }
        speakableEmitted = true;
        return Optional.of(new SpeakablePartial(message, variant == null ? "neutral" : variant));
    }

    /**
     * Returns true for null, blank or "[]" input, and otherwise only when every element is an
     * object whose "action" is the string "answer". Any exception, such as a non-array or a
     * non-string "action", yields false. Example: [{"action":"answer"}] gives true, and
     * [{"action":"answer"},{"action":"move"}] gives false.
     */
    static boolean isAnswerOnly(String actionsJson) {
        if (actionsJson == null || actionsJson.isBlank()) {
            return true;
        }
        try {
            var actions = JsonParser.parseString(actionsJson).getAsJsonArray();
            if (actions.isEmpty()) {
                return true;
            }
            for (var element : actions) {
                if (element == null || !element.isJsonObject()) {
                    return false;
                }
                var action = element.getAsJsonObject();
                if (!action.has("action")) {
                    return false;
                }
                var name = action.get("action").getAsString();
                if (name == null || !"answer".equals(name)) {
                    return false;
                }
            }
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * Locates the key, skips whitespace, requires ':' and then '"', and decodes characters up to
     * the first unescaped quote. Returns empty if the key is missing, if the value is not a
     * string, or if the closing quote has not streamed in yet. Example: {"message": "Hi \"you\"
     * gives empty, and once the final quote arrives it gives Hi "you".
     */
    static Optional<String> extractJsonStringField(String json, String fieldName) {
        var needle = "\"" + fieldName + "\"";
        int keyIndex = indexOfKey(json, needle);
        if (keyIndex < 0) {
            return Optional.empty();
        }
        int i = keyIndex + needle.length();
        while (i < json.length() && Character.isWhitespace(json.charAt(i))) {
            i++;
        }
        if (i >= json.length() || json.charAt(i) != ':') {
            return Optional.empty();
        }
        i++;
        while (i < json.length() && Character.isWhitespace(json.charAt(i))) {
            i++;
        }
        if (i >= json.length() || json.charAt(i) != '"') {
            return Optional.empty();
        }
        i++;
        var sb = new StringBuilder();
        boolean escape = false;
        while (i < json.length()) {
            char c = json.charAt(i++);
            if (escape) {
                // n, r, t, b, f and uXXXX are translated; any other escaped char is kept as itself.
                if (c == 'u' && i + 4 <= json.length()) {
                    sb.append((char) Integer.parseInt(json.substring(i, i + 4), 16));
                    i += 4;
                } else {
                    sb.append(unescape(c));
                }
                escape = false;
                continue;
            }
            if (c == '\\') {
                escape = true;
                continue;
            }
            if (c == '"') {
                return Optional.of(sb.toString());
            }
            sb.append(c);
        }
        return Optional.empty();
    }

    /**
     * Returns the raw array text with its brackets, and only once the brackets balance. Example:
     * "actions": [{"a":"]"}, [1]] counts depth 1, then 2, back to 1 and 0 at the final ']'. The
     * ']' inside the string is skipped, and the whole array is returned.
     */
    static Optional<String> extractJsonArrayField(String json, String fieldName) {
        var needle = "\"" + fieldName + "\"";
        int keyIndex = indexOfKey(json, needle);
        if (keyIndex < 0) {
            return Optional.empty();
        }
        int i = keyIndex + needle.length();
        while (i < json.length() && Character.isWhitespace(json.charAt(i))) {
            i++;
        }
        if (i >= json.length() || json.charAt(i) != ':') {
            return Optional.empty();
        }
        i++;
        while (i < json.length() && Character.isWhitespace(json.charAt(i))) {
            i++;
        }
        if (i >= json.length() || json.charAt(i) != '[') {
            return Optional.empty();
        }
        // start points at the opening '[', so that bracket is the first character read and takes
        // depth to 1.
        int start = i;
        int depth = 0;
        boolean inString = false;
        boolean escape = false;
        while (i < json.length()) {
            char c = json.charAt(i++);
            // Inside string literals, neither brackets nor escaped quotes change depth or end the
            // string.
            if (inString) {
                if (escape) {
                    escape = false;
                    continue;
                }
                if (c == '\\') {
                    escape = true;
                    continue;
                }
                if (c == '"') {
                    inString = false;
                }
                continue;
            }
            if (c == '"') {
                inString = true;
                continue;
            }
            if (c == '[') {
                depth++;
            } else if (c == ']') {
                depth--;
                if (depth == 0) {
                    return Optional.of(json.substring(start, i));
                }
            }
        }
        return Optional.empty();
    }

    /**
     * A hit is accepted only at position 0 or after '{', ',' or whitespace. Example: in
     * {"note":"message","message":"hi"}, the first "message" follows ':' and is rejected, and the
     * second follows ',' and is returned.
     */
    private static int indexOfKey(String json, String needle) {
        int from = 0;
        while (from < json.length()) {
            int idx = json.indexOf(needle, from);
            if (idx < 0) {
                return -1;
            }
            if (idx == 0 || isKeyBoundary(json.charAt(idx - 1))) {
                return idx;
            }
            // The search resumes past the rejected hit, so the loop always moves forward.
            from = idx + needle.length();
        }
        return -1;
    }

    private static boolean isKeyBoundary(char c) {
        return c == '{' || c == ',' || Character.isWhitespace(c);
    }

    private static char unescape(char c) {
        return switch (c) {
            case 'n' -> '\n';
            case 'r' -> '\r';
            case 't' -> '\t';
            case 'b' -> '\b';
            case 'f' -> '\f';
            default -> c;
        };
    }

    public record SpeakablePartial(String message, String variant) {}
}
