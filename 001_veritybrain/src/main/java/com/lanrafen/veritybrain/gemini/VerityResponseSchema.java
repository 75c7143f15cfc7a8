package com.lanrafen.veritybrain.gemini;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Gemini responseSchema (its OpenAPI subset) for Verity's reply: message, variant, actions and
 * the two Brain-only memory lists. Every field is required, so each reply carries all five.
 */
public final class VerityResponseSchema {

    /** Faces the entity can show; the same set brain:emote accepts. */
    private static final String[] VARIANTS = {
        "happy", "happy_talking", "neutral", "neutral_talking", "hurt", "happy_sleep",
        "crazy", "crazy_talking", "evil", "evil_talking", "smiling_evil",
        "serious_1", "serious_2", "serious_3", "serious_talking", "noface"
    };

    /**
     * Argument names the stock and Brain tools read. Gemini only fills properties the schema
     * names, so every argument a handler reads is listed here.
     */
    private static final String[][] ARGS = {
        {"count", "INTEGER"}, {"item_id", "STRING"}, {"enchantment", "STRING"}, {"level", "INTEGER"},
        {"variant", "STRING"}, {"structure", "STRING"}, {"target", "STRING"}, {"entity", "STRING"},
        {"effect", "STRING"}, {"duration", "INTEGER"}, {"amplifier", "INTEGER"}, {"amount", "NUMBER"},
        {"x", "INTEGER"}, {"y", "INTEGER"}, {"z", "INTEGER"}, {"block", "STRING"},
        {"weather", "STRING"}, {"time", "STRING"}, {"difficulty", "STRING"}, {"points", "INTEGER"},
        {"levels", "INTEGER"}, {"passenger", "STRING"}, {"vehicle", "STRING"}, {"value", "INTEGER"}
    };

    private VerityResponseSchema() {
    }

    /** A fresh object on each call, so callers may change it freely. */
    public static JsonObject build() {
        JsonObject properties = new JsonObject();
        properties.add("message", typed("STRING",
                "Spoken dialogue only, no stage directions or narration."));

        JsonObject variant = typed("STRING", "Face matching the emotion of the message.");
        JsonArray variants = new JsonArray();
        for (String v : VARIANTS) variants.add(v);
        variant.add("enum", variants);
        properties.add("variant", variant);

        JsonObject args = typed("OBJECT", "Arguments for the action; always include count (1 if unused).");
        JsonObject argProperties = new JsonObject();
        for (String[] arg : ARGS) argProperties.add(arg[0], typed(arg[1], null));
        args.add("properties", argProperties);
        args.add("required", strings("count"));

        JsonObject actionProperties = new JsonObject();
        actionProperties.add("action", typed("STRING", "Action name, or \"answer\" when no gameplay action is needed."));
        actionProperties.add("args", args);
        JsonObject action = typed("OBJECT", null);
        action.add("properties", actionProperties);
        action.add("required", strings("action", "args"));
        action.add("propertyOrdering", strings("action", "args"));

        JsonObject actions = typed("ARRAY", null);
        actions.add("items", action);
        properties.add("actions", actions);

        properties.add("memories_to_store", stringArray(
                "Short facts to remember, only when the player explicitly asks; otherwise empty."));
        properties.add("memories_to_forget", stringArray(
                "Keywords of memories to forget, or \"all\", only when the player asks; otherwise empty."));

        JsonObject schema = typed("OBJECT", null);
        schema.add("properties", properties);
        String[] order = {"message", "variant", "actions", "memories_to_store", "memories_to_forget"};
        schema.add("required", strings(order));
        // Gemini writes properties in this order, so message, variant and actions stream first
        // and can be spoken before the memory lists arrive.
        schema.add("propertyOrdering", strings(order));
        return schema;
    }

    private static JsonObject typed(String type, String description) {
        JsonObject node = new JsonObject();
        node.addProperty("type", type);
        if (description != null) node.addProperty("description", description);
        return node;
    }

    private static JsonObject stringArray(String description) {
        JsonObject array = typed("ARRAY", description);
        array.add("items", typed("STRING", null));
        return array;
    }

    private static JsonArray strings(String... values) {
        JsonArray array = new JsonArray();
        for (String value : values) array.add(value);
        return array;
    }
}
