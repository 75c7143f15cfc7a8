/*
 * A checked exception that carries its message and a retry-after delay in milliseconds, which the
 * code that throws it supplies.
 */
package com.lanrafen.veritybrain.gemini;

public final class ProviderRateLimitException extends Exception {
    private final long retryAfterMs;

    public ProviderRateLimitException(String message, long retryAfterMs) {
        super(message);
        this.retryAfterMs = retryAfterMs;
    }

    public long retryAfterMs() {
        return retryAfterMs;
    }
}
