/*
 * Declares the mod's Forge config entries in one static block and offers typed accessors that turn
 * missing, blank or unreadable values into fixed defaults. The order of the builder's define, push
 * and pop calls sets each key's place in the file: everything from autoKillEnabled through
 * ollamaModel sits inside the experimental section, and pop runs before build. Gemini keys are
 * gathered from three entries into one ordered list. applyInitialLanguageFromGame writes two
 * entries and saves the spec, so the first-launch language copy happens once.
 */
package com.lanrafen.veritybrain.config;

import com.lanrafen.veritybrain.localization.BrainLocale;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

public final class BrainConfig {

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.ConfigValue<String> API_KEY;
    public static final ForgeConfigSpec.EnumValue<ThinkingLevel> THINKING_LEVEL;
    public static final ForgeConfigSpec.IntValue SHORT_TERM_HISTORY_SIZE;
    public static final ForgeConfigSpec.BooleanValue MEMORY_ENABLED;
    public static final ForgeConfigSpec.EnumValue<BrainLocale> PREFERRED_LANGUAGE;
    public static final ForgeConfigSpec.BooleanValue LANGUAGE_DEFAULT_APPLIED;
  
    public static final ForgeConfigSpec.EnumValue<AiProvider> AI_PROVIDER;
    public static final ForgeConfigSpec.ConfigValue<String> GROQ_API_KEY;
    public static final ForgeConfigSpec.ConfigValue<String> API_KEY_FALLBACK_1;
    public static final ForgeConfigSpec.ConfigValue<String> API_KEY_FALLBACK_2;
    public static final ForgeConfigSpec.BooleanValue GOOGLE_SEARCH_ENABLED;

    public static final ForgeConfigSpec.BooleanValue AUTO_KILL_ENABLED;
    public static final ForgeConfigSpec.BooleanValue PEACEFUL_MODE;

    public static final ForgeConfigSpec.ConfigValue<String> OLLAMA_BASE_URL;
    public static final ForgeConfigSpec.ConfigValue<String> OLLAMA_MODEL;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        ENABLED = builder
                .comment("Enable Smiley's Better Brain. When on, Verity's text AI uses the selected provider instead of stock Verity JE routing.")
                .define("enabled", true);
        API_KEY = builder
                .comment("Your Google Gemini API key (https://aistudio.google.com/apikey).",
                        "Used for Gemini chat and for screenshot/vision turns even when Groq/Ollama is selected.")
                .define("apiKey", "");
        THINKING_LEVEL = builder
                .comment("Gemini thinking depth: FAST (minimal), BALANCED (low), SMART (medium).",
                        "Only applies when the Gemini provider is used. Faster is snappier; smarter reasons more deeply but may respond slower.")
                .defineEnum("thinkingLevel", ThinkingLevel.BALANCED);
        SHORT_TERM_HISTORY_SIZE = builder
                .comment("How many recent chat messages Verity keeps in short-term memory (replaces Verity's default of 10).",
                        "Persists across world restarts. Higher values improve recall of past conversation but may slow responses.")
                .defineInRange("shortTermHistorySize", 10, 5, 20);
        MEMORY_ENABLED = builder
                .comment("Long-term memory: when true, Verity reads remembered facts into her prompt and stores or forgets them when asked.",
                        "When false, long-term memory is neither read nor written.")
                .define("memoryEnabled", true);
        PREFERRED_LANGUAGE = builder
                .comment("Preferred language for Better Brain scripted lines and Verity reply language hints.")
                .defineEnum("preferredLanguage", BrainLocale.EN);
        // Guard flag for applyInitialLanguageFromGame; once it is true, that method leaves the
        // player's chosen language alone.
        LANGUAGE_DEFAULT_APPLIED = builder
                .comment("Internal flag: true after the first client launch copies Minecraft's language into preferredLanguage.")
                .define("languageDefaultApplied", false);
        // Opens the experimental section; every entry defined until the pop below is stored under
        // it, including the auto-kill, peaceful, fallback-key and provider settings.
        builder
                .comment("Experimental provider options. Prefer Gemini unless you specifically want Groq or Ollama.")
                .push("experimental");
        AUTO_KILL_ENABLED = builder
                .comment("When true, Verity culls livestock (cows, pigs, chickens, sheep) as in stock Verity.",
                        "When false, those spawn kills are disabled. Villager culling still follows Verity's own setting.")
                .define("autoKillEnabled", true);
        PEACEFUL_MODE = builder
                .comment("When true, disables horror story progression, demon transformation, and karma changes.",
                        "Verity stays cheerful and will not warn that something is coming.")
                .define("peacefulMode", false);
        API_KEY_FALLBACK_1 = builder
                .comment("Optional fallback Gemini API key. Used when the primary key returns HTTP 429 (rate limit).")
                .define("apiKeyFallback1", "");
        API_KEY_FALLBACK_2 = builder
                .comment("Optional second fallback Gemini API key. Used if the primary and first fallback are rate limited.")
                .define("apiKeyFallback2", "");
        AI_PROVIDER = builder
                .comment("Chat provider. GEMINI is the default. GROQ uses llama-3.3-70b-versatile. OLLAMA uses a local OpenAI-compatible endpoint. Screenshot/vision turns still use Gemini.")
                .defineEnum("aiProvider", AiProvider.GEMINI);
        GROQ_API_KEY = builder
                .comment("Groq API key (https://console.groq.com/keys). Required when aiProvider is GROQ.")
                .define("groqApiKey", "");
        GOOGLE_SEARCH_ENABLED = builder
                .comment("When true and using Gemini, enable Google Search grounding (PAID Gemini tier only).",
                        "Free-tier API keys will error if this is on. May be slower but smarter. Ignored for Groq/Ollama.")
                .define("googleSearchEnabled", false);

        OLLAMA_BASE_URL = builder
                .comment("OpenAI-compatible base URL for local Ollama / LiteLLM (must end with /v1/ or /v1).")
                .define("ollamaBaseUrl", "http://127.0.0.1:11434/v1/");
        OLLAMA_MODEL = builder
                .comment("Model id sent to the Ollama OpenAI-compatible chat/completions endpoint.")
                .define("ollamaModel", "llama3.2");
        // Matches the push above, returning the builder to the root level before the spec is
        // built.
        builder.pop();
        SPEC = builder.build();
    }

    private BrainConfig() {}

    /**
     * Falls back to GEMINI when the stored value is null, so callers get a provider rather than
     * null.
     */
    public static AiProvider activeProvider() {
        AiProvider value = AI_PROVIDER.get();
        return value == null ? AiProvider.GEMINI : value;
    }

    /**
     * Falls back to EN when the stored value is null.
     */
    public static BrainLocale activeLanguage() {
        BrainLocale value = PREFERRED_LANGUAGE.get();
        return value == null ? BrainLocale.EN : value;
    }
  
    /**
     * Returns the usable Gemini keys in priority order: primary, first fallback, second fallback.
     * For example apiKey " k1 ", an empty first fallback and "k2" give ["k1", "k2"]; three blank
     * entries give an empty list. A fresh list is built on each call, so callers may modify it.
     */
    public static List<String> geminiApiKeys() {
        // Capacity 3 matches the three key entries read below.
        List<String> keys = new ArrayList<>(3);
        addKey(keys, API_KEY.get());
        addKey(keys, API_KEY_FALLBACK_1.get());
        addKey(keys, API_KEY_FALLBACK_2.get());
        return keys;
    }

    /**
     * True when at least one of the three Gemini key entries is non-blank after the addKey
     * filtering.
     */
    public static boolean hasGeminiKey() {
        return !geminiApiKeys().isEmpty();
    }

    public static boolean hasGroqKey() {
        String key = GROQ_API_KEY.get();
        return key != null && !key.isBlank();
    }

    /**
     * A null value reads as false.
     */
    public static boolean googleSearchEnabled() {
        return Boolean.TRUE.equals(GOOGLE_SEARCH_ENABLED.get());
    }


    /**
     * Defaults to true: a null value is not FALSE, and a read that throws IllegalStateException or
     * NullPointerException also yields true.
     */
    public static boolean autoKillEnabled() {
        try {
            return !Boolean.FALSE.equals(AUTO_KILL_ENABLED.get());
        } catch (IllegalStateException | NullPointerException ignored) {
            return true;
        }
    }

    /**
     * Opposite default to autoKillEnabled: a null value or a failed read yields false, leaving
     * peaceful mode off.
     */
    public static boolean peacefulMode() {
        try {
            return Boolean.TRUE.equals(PEACEFUL_MODE.get());
        } catch (IllegalStateException | NullPointerException ignored) {
            return false;
        }
    }


    /**
     * Returns the trimmed URL, always ending in a slash; null or blank gives the built-in default,
     * which already has one. For example a value ending in "/v1" comes back ending in "/v1/",
     * while one ending in "/v1/" is returned as is. The blank check runs before trim, so
     * whitespace-only input also takes the default.
     */
    public static String ollamaBaseUrl() {
        String value = OLLAMA_BASE_URL.get();
        if (value == null || value.isBlank()) {
            return "http://127.0.0.1:11434/v1/";
        }
        String trimmed = value.trim();
        if (!trimmed.endsWith("/")) {
            trimmed = trimmed + "/";
        }
        return trimmed;
    }

    /**
     * Null or blank gives the default model id; other values are returned trimmed.
     */
    public static String ollamaModel() {
        String value = OLLAMA_MODEL.get();
        return value == null || value.isBlank() ? "llama3.2" : value.trim();
    }

    /** Copy Minecraft's language into the config once, on first launch. */
    public static void applyInitialLanguageFromGame(String gameCode) {
        // Returns early once the flag is set, so only a call made while the flag is still false
        // changes the language.
        if (Boolean.TRUE.equals(LANGUAGE_DEFAULT_APPLIED.get())) {
            return;
        }
        // The language is set before the flag, and both before the save, so the written file holds
        // the copied language together with the flag that stops later calls.
        PREFERRED_LANGUAGE.set(BrainLocale.fromLanguageCode(gameCode));
        LANGUAGE_DEFAULT_APPLIED.set(Boolean.TRUE);
        // Saves the spec so both new values are persisted.
        SPEC.save();
    }

    /**
     * Skips null and blank keys and stores the rest trimmed, so whitespace around a pasted key
     * does not reach callers.
     */
    private static void addKey(List<String> keys, String key) {
        if (key != null && !key.isBlank()) {
            keys.add(key.trim());
        }
    }
  
}
