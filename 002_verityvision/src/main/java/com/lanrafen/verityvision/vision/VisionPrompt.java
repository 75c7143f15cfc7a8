/*
 * Builds the outgoing text in this order: configured instructions, a blank line, the marker line,
 * the vision description, a blank line and the player's message, with outer whitespace trimmed.
 */
package com.lanrafen.verityvision.vision;

import com.lanrafen.verityvision.config.VisionConfig;

public final class VisionPrompt {
    public static final String MARKER = "What you currently see:";

    private VisionPrompt() {
    }

    public static String buildAugmentedPrompt(String cleanedMessage, String visionDescription) {
        return """
                %s

                %s
                %s

                Player message: %s
                """.formatted(prompt(), MARKER, visionDescription, cleanedMessage).trim();
    }

    private static String prompt() {
        try {
            String configured = VisionConfig.VISION_PROMPT.get();
            // A null or blank setting, or any exception while reading it, falls back to the
            // default prompt.
            if (configured == null || configured.isBlank()) {
                return VisionConfig.DEFAULT_VISION_PROMPT;
            }
            return configured;
        } catch (Exception ignored) {
            return VisionConfig.DEFAULT_VISION_PROMPT;
        }
    }
}
