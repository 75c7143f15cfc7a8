/*
 * Builds one Forge config spec in a static initializer and exposes each entry as a public static
 * handle that other code reads through its get method, as the system prompt mixin does with
 * DISABLE_LOOKING_AT. SPEC is assigned last, after every define call, so all six entries are on
 * the builder before it is built.
 */
package com.lanrafen.verityvision.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** Verity Vision config. The API key and prompts apply to standalone describe mode. */
public final class VisionConfig {

    private VisionConfig() {}

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> API_KEY;
    public static final ForgeConfigSpec.ConfigValue<String> SYSTEM_INSTRUCTIONS;
    public static final ForgeConfigSpec.ConfigValue<String> VISION_PROMPT;
    public static final ForgeConfigSpec.BooleanValue EPHEMERAL;
    public static final ForgeConfigSpec.BooleanValue DISABLE_LOOKING_AT;

    /**
     * Default for the systemInstructions entry; it is built only from string literals, so it is a
     * compile-time constant.
     */
    public static final String DEFAULT_SYSTEM_INSTRUCTIONS =
            "You are Verity. You describe Minecraft screenshots, concisely. "
                    + "Only describe what the prompt is referring to.";

    public static final String DEFAULT_VISION_PROMPT =
            "The player is showing you their current in-game view.";

    static {
        // Entries are defined in this builder's order with no push or pop, so every key sits at
        // the top level of the config file.
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        ENABLED = b
                .comment("Enable Smiley's Better Vision. Press G to save a HUD-less capture; the next chat",
                        "message is sent with that screenshot. Press H to delete the current capture.")
                .define("enabled", true);

        // Defaults to an empty string and has no validator, so any string is accepted here.
        API_KEY = b
                .comment("Your Google Gemini API key (https://aistudio.google.com/apikey).",
                        "Not required when Smiley's Better Brain owns multimodal vision (use Brain's key).")
                .define("apiKey", "");

        SYSTEM_INSTRUCTIONS = b
                .comment("System instructions sent to the Gemini vision model (standalone describe mode).")
                .define("systemInstructions", DEFAULT_SYSTEM_INSTRUCTIONS);

        VISION_PROMPT = b
                .comment("The intro line prepended to the vision description that is fed to Verity's text AI",
                        "(standalone describe mode).")
                .define("visionPrompt", DEFAULT_VISION_PROMPT);

        EPHEMERAL = b
                .comment("When enabled, vision-augmented prompts are not stored in Verity's chat memory.",
                        "This keeps Verity from confusing old image descriptions with new ones.")
                .define("ephemeral", true);

        // The key in the file, disableLookingAtForVision, differs from the field name, so keep
        // both in mind when renaming.
        DISABLE_LOOKING_AT = b
                .comment("Disable Verity's built-in 'block the player is looking at' ability for messages",
                        "that include a saved capture. Prevents conflict with the screenshot.")
                .define("disableLookingAtForVision", true);

        // Must stay after every define call, since entries added after build would not be part of
        // SPEC.
        SPEC = b.build();
    }
}
