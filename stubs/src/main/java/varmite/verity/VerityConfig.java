// Stand-in for the base mod's config: the common ForgeConfigSpec (config/verity-common.toml) with the
// values the three parts read (custom name, personality, day count, immersive mode, TTS switch) and
// the Groq key the stock AI calls use.
package varmite.verity;

import net.minecraftforge.common.ForgeConfigSpec;

public final class VerityConfig {
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.ConfigValue<String> GROQ_API_KEY;
    public static final ForgeConfigSpec.ConfigValue<String> VERITY_CUSTOM_NAME;
    public static final ForgeConfigSpec.ConfigValue<String> PERSONALITY;
    public static final ForgeConfigSpec.IntValue DAY_COUNT;
    public static final ForgeConfigSpec.BooleanValue IMMERSIVE_MODE;
    public static final ForgeConfigSpec.BooleanValue USE_TTS;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("verity");
        GROQ_API_KEY = builder
                .comment("Groq API key used for Verity's chat, speech and speech recognition.")
                .define("groqApiKey", "");
        VERITY_CUSTOM_NAME = builder
                .comment("The name Verity goes by in chat and in her prompt.")
                .define("customName", "Verity");
        PERSONALITY = builder
                .comment("Personality text; 'normal' follows the story's day-based personality.")
                .define("personality", "normal");
        DAY_COUNT = builder
                .comment("Number of in-game days the story runs before Verity turns hostile.")
                .defineInRange("dayCount", 5, 1, 100);
        IMMERSIVE_MODE = builder
                .comment("When true, Verity's replies are only spoken, not written to chat.")
                .define("immersiveMode", false);
        USE_TTS = builder
                .comment("When true, Verity's replies are spoken aloud.")
                .define("useTts", true);
        builder.pop();
        SPEC = builder.build();
    }

    private VerityConfig() {}
}
