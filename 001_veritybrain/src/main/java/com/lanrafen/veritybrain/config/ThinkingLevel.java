package com.lanrafen.veritybrain.config;

/**
 * The config file stores the constant name; displayName is only a label. geminiLevel is the
 * thinkingLevel value sent in Gemini's thinkingConfig.
 */
public enum ThinkingLevel {
    FAST("Fast", "minimal"),
    BALANCED("Balanced", "low"),
    SMART("Smart", "medium");

    private final String displayName;
    private final String geminiLevel;

    ThinkingLevel(String displayName, String geminiLevel) {
        this.displayName = displayName;
        this.geminiLevel = geminiLevel;
    }

    public String displayName() {
        return displayName;
    }

    public String geminiLevel() {
        return geminiLevel;
    }
}
