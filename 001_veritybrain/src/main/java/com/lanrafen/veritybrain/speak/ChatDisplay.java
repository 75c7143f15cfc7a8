/*
 * Builds a HUD chat line from spoken text: stripEmotionTags removes bracket tags and tidies
 * whitespace, then formatHudLine caps the length and prefixes the configured name.
 */
package com.lanrafen.veritybrain.speak;

import java.util.regex.Pattern;

import varmite.verity.VerityConfig;

/** HUD chat for spoken reasoning — strips Fish Audio emotion tags like [concerned]. */
public final class ChatDisplay {

    /**
     * The tag body must start with a letter and hold 1 to 49 letters, digits, spaces, underscores
     * or hyphens, so "[1]" is not matched.
     */
    private static final Pattern FISH_BRACKET_TAG = Pattern.compile("\\[[a-zA-Z][a-zA-Z0-9 _\\-]{0,48}\\]");

    private ChatDisplay() {}

    public static String stripEmotionTags(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Each tag becomes a space rather than empty text so neighbouring words stay apart; the
        // next lines collapse the doubled spaces this leaves.
        String out = FISH_BRACKET_TAG.matcher(text).replaceAll(" ");
        out = out.replaceAll("[ \\t]{2,}", " ");
        out = out.replaceAll(" *\\n *", "\n");
        return out.trim();
    }

    public static String formatHudLine(String spokenWithPossibleTags) {
        String clean = stripEmotionTags(spokenWithPossibleTags);
        if (clean == null) {
            clean = "";
        }
        if (clean.length() > 1500) {
            // Text of 1600 characters becomes the first 1500 plus "...", 1503 in all.
            clean = clean.substring(0, 1500) + "...";
        }
        return "<" + displayName() + "> " + clean;
    }

    private static String displayName() {
        try {
            String custom = VerityConfig.VERITY_CUSTOM_NAME.get();
            if (custom == null || custom.isBlank()) {
                return "Verity";
            }
            return custom.trim();
        } catch (Throwable ignored) {
            return "Verity";
        }
    }
}
