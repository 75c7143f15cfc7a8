package com.lanrafen.veritybrain.gemini;

/** Thrown when the configured Gemini key is rejected. */
public final class GeminiAuthException extends IllegalStateException {
    /**
     * Unchecked. ask catches it and returns the invalid-key reply.
     */
    public GeminiAuthException(String message) {
        super(message);
    }
}
