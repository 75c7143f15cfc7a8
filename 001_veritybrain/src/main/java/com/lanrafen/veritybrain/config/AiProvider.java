/*
 * Lists the selectable chat backends, each carrying the label text shown for it.
 */
package com.lanrafen.veritybrain.config;

public enum AiProvider {
    GEMINI("Gemini"),
    GROQ("Groq (Experimental)"),
    OLLAMA("Ollama (Experimental)");

    private final String displayName;

    AiProvider(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }
}
