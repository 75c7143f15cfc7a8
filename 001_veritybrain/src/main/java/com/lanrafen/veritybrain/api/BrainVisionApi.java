package com.lanrafen.veritybrain.api;

import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.veritybrain.vision.PendingImageStore;

/**
 * Hook for Better Vision screenshot integration.
 */
public final class BrainVisionApi {
    private BrainVisionApi() {
    }

    /**
     * ENABLED must be exactly TRUE, with null counting as off, and a Gemini key must also be
     * present.
     */
    public static boolean isMultimodalVisionEnabled() {
        return Boolean.TRUE.equals(BrainConfig.ENABLED.get()) && hasApiKey();
    }

    /** True when a Gemini key is configured (vision turns use Gemini even if Groq is active). */
    public static boolean hasApiKey() {
        return BrainConfig.hasGeminiKey();
    }

    /**
     * Register an ephemeral pending reply for a screenshot request.
     */
    public static void notifyPending(String cleanedMessage) {
        // Defaults to ephemeral.
        notifyPending(cleanedMessage, true);
    }

    /**
     * Register a pending reply for an image request. Does nothing when multimodal vision is disabled.
     *
     * @param ephemeral passed through to the pending image store
     */
    public static void notifyPending(String cleanedMessage, boolean ephemeral) {
        // When vision is off, nothing is registered for this message.
        if (!isMultimodalVisionEnabled()) {
            return;
        }
        PendingImageStore.register(cleanedMessage, ephemeral);
    }

    /** Complete a pending request with raw JPEG bytes. */
    public static void deliverScreenshot(String cleanedMessage, byte[] jpegImage) {
        // Does not check isMultimodalVisionEnabled. Pass the same cleanedMessage string that was
        // given to notifyPending.
        PendingImageStore.complete(cleanedMessage, jpegImage);
    }
}
