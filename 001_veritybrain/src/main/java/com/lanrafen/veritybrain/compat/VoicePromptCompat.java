/*
 * When the voice mod is loaded, lets it append its instructions to the system prompt through a
 * reflective static call. If the mod is absent, the call fails, or it returns a non-String, the
 * base prompt comes back unchanged.
 */
package com.lanrafen.veritybrain.compat;

import net.minecraftforge.fml.ModList;

/** Optional soft dependency on voice-only prompt additions. */
public final class VoicePromptCompat {
    private static final String VOICE_MOD_ID = "verity_cartesia";

    private VoicePromptCompat() {}

    public static String appendInstructions(String basePrompt) {
        if (!ModList.get().isLoaded(VOICE_MOD_ID)) {
            return basePrompt;
        }
        try {
            Class<?> api = Class.forName("com.gabe.veritycartesia.api.VoicePromptApi");
            Object result = api.getMethod("appendInstructionsIfActive", String.class).invoke(null, basePrompt);
            return result instanceof String prompt ? prompt : basePrompt;
        } catch (ReflectiveOperationException ignored) {
            return basePrompt;
        }
    }
}
