/*
 * Limits calls to 15 per rolling 60-second window using one shared static queue of acceptance
 * times. Each tryAcquire first drops entries at least a minute old, then records and admits the
 * call only if fewer than 15 remain.
 */
package com.lanrafen.veritybrain.gemini;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Caps Gemini requests within a sliding one-minute window.
 */
public final class GeminiRateLimiter {

    public static final int MAX_REQUESTS_PER_MINUTE = 15;

    private static final long WINDOW_MS = 60_000L;
    /**
     * Oldest first. It is touched only from the synchronized tryAcquire, which is also the only
     * caller of prune.
     */
    private static final Deque<Long> timestamps = new ArrayDeque<>();

    private GeminiRateLimiter() {
    }

    public static synchronized boolean tryAcquire() {
        long now = System.currentTimeMillis();
        prune(now);
        // Rejected calls are not recorded, so a refusal does not push back when the next slot
        // frees up.
        if (timestamps.size() >= MAX_REQUESTS_PER_MINUTE) {
            return false;
        }
        timestamps.addLast(now);
        return true;
    }

    private static void prune(long now) {
        // An entry exactly 60,000 ms old is removed, so a call accepted at t=0 frees its slot at
        // t=60000.
        while (!timestamps.isEmpty() && now - timestamps.peekFirst() >= WINDOW_MS) {
            timestamps.removeFirst();
        }
    }

}
