package com.lanrafen.verityvision.compat;

import net.minecraftforge.fml.ModList;

/**
 * Reflection-based bridge to Smiley's Better Brain's {@code BrainVisionApi}.
 * Brain coordination is resolved reflectively at runtime, so this mod loads
 * whether or not verity_brain is installed.
 *
 * The reflection target:
 *   class com.lanrafen.veritybrain.api.BrainVisionApi
 *   static notifyPending(String cleanedMessage, boolean ephemeral)
 *   static notifyPending(String cleanedMessage)  (fallback)
 *   static deliverScreenshot(String cleanedMessage, byte[] image)
 *   static hasApiKey()
 *   static isMultimodalVisionEnabled()
 */
public final class BrainCompat {

    private static final String BRAIN_MOD_ID = "verity_brain";
    private static final String API_CLASS = "com.lanrafen.veritybrain.api.BrainVisionApi";

    private BrainCompat() {}

    public static boolean isBrainLoaded() {
        return ModList.get().isLoaded(BRAIN_MOD_ID);
    }

    public static boolean isMultimodalVisionEnabled() {
        return Boolean.TRUE.equals(invoke("isMultimodalVisionEnabled"));
    }

    public static boolean hasBrainApiKey() {
        return Boolean.TRUE.equals(invoke("hasApiKey"));
    }

    /**
     * Tells Brain that a vision request is pending for the given message.
     * Falls back to the single-argument variant if the two-argument one is missing.
     */
    public static void notifyPending(String cleanedMessage, boolean ephemeral) {
        if (!isBrainLoaded()) return;
        try {
            Class<?> api = Class.forName(API_CLASS);
            api.getMethod("notifyPending", String.class, boolean.class)
                    .invoke(null, cleanedMessage, ephemeral);
        } catch (NoSuchMethodException legacyBrain) {
            // A Brain without the two-argument variant only takes the message.
            invoke("notifyPending", new Class<?>[]{String.class}, cleanedMessage);
        } catch (ReflectiveOperationException e) {
            System.err.println("[Smiley's Better Vision] Brain bridge call failed (notifyPending): " + e.getMessage());
        }
    }

    /**
     * Hands the captured image for the given message to Brain.
     */
    public static void deliverScreenshot(String cleanedMessage, byte[] jpegImage) {
        invoke("deliverScreenshot", new Class<?>[]{String.class, byte[].class}, cleanedMessage, jpegImage);
    }

    private static Object invoke(String methodName) {
        return invoke(methodName, new Class<?>[0]);
    }

    private static Object invoke(String methodName, Class<?>[] types, Object... args) {
        if (!isBrainLoaded()) return null;
        try {
            Class<?> api = Class.forName(API_CLASS);
            return api.getMethod(methodName, types).invoke(null, args);
        } catch (ReflectiveOperationException e) {
            System.err.println("[Smiley's Better Vision] Brain bridge call failed ("
                    + methodName + "): " + e.getMessage());
            return null;
        }
    }
}
