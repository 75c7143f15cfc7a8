/*
 * Forwards chat-turn events and prompt edits to an optional companion mod's static API, reaching
 * it only through reflection so this mod loads and runs without it. Each public method first asks
 * isVisionLoaded, then looks up the API class by name on every call and invokes a static method
 * with a null receiver. Any reflective failure is swallowed, including an exception thrown inside
 * the target method, which arrives wrapped as InvocationTargetException, itself a
 * ReflectiveOperationException. The method then falls back to doing nothing, to the unchanged
 * prompt, or to false.
 */
package com.lanrafen.veritybrain.compat;

import net.minecraftforge.fml.ModList;

/** Optional bridge to Verity Vision turn hooks, called only when that mod is loaded. */
public final class VisionTurnCompat {
    private static final String VISION_MOD_ID = "verity_vision";
    private static final String API_CLASS = "com.lanrafen.verityvision.api.VisionTurnApi";

    private VisionTurnCompat() {}

    public static void beginTurn(String cleanedMessage, boolean ephemeral) {
        if (!isVisionLoaded()) {
            return;
        }
        try {
            Class<?> api = Class.forName(API_CLASS);
            api.getMethod("beginTurn", String.class, boolean.class).invoke(
                    null, cleanedMessage, ephemeral);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    public static void endTurn() {
        if (!isVisionLoaded()) {
            return;
        }
        try {
            Class<?> api = Class.forName(API_CLASS);
            api.getMethod("endTurn").invoke(null);
        } catch (ReflectiveOperationException ignored) {
        }
    }

    public static String adjustSystemPrompt(String basePrompt) {
        if (!isVisionLoaded()) {
            return basePrompt;
        }
        try {
            Class<?> api = Class.forName(API_CLASS);
            Object result = api.getMethod("adjustSystemPrompt", String.class).invoke(null, basePrompt);
            // A null or non-String result fails the pattern match, so the caller gets the base
            // prompt back unchanged.
            return result instanceof String prompt ? prompt : basePrompt;
        } catch (ReflectiveOperationException ignored) {
            return basePrompt;
        }
    }

    public static boolean shouldDisableLookingAt() {
        if (!isVisionLoaded()) {
            return false;
        }
        try {
            Class<?> api = Class.forName(API_CLASS);
            // Comparing with Boolean.TRUE treats a null or non-Boolean result as false.
            return Boolean.TRUE.equals(api.getMethod("shouldDisableLookingAt").invoke(null));
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    private static boolean isVisionLoaded() {
        // Catches every Throwable, not only exceptions, so any failure while querying the mod list
        // reads as not loaded; a null list reads the same way.
        try {
            ModList list = ModList.get();
            return list != null && list.isLoaded(VISION_MOD_ID);
        } catch (Throwable t) {
            return false;
        }
    }
}
