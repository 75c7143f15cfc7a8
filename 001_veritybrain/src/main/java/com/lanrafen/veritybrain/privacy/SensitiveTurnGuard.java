/*
 * Keeps a per-player deadline, in epoch milliseconds, during which that player's conversation
 * counts as sensitive. `mark` sets or extends the deadline, `isSensitive` reports it and drops it
 * lazily once passed, and `clear`/`clearAll` remove entries on demand.
 */
package com.lanrafen.veritybrain.privacy;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Marks conversations that included sensitive/private tool results (e.g. hostname).
 */
public final class SensitiveTurnGuard {

    /**
     * Concurrent map because marks and checks may come from different callers; each value is an
     * absolute deadline.
     */
    private static final Map<UUID, Long> SENSITIVE_UNTIL = new ConcurrentHashMap<>();
    /**
     * Two minutes, used when `mark` is called without a TTL.
     */
    private static final long DEFAULT_TTL_MS = 120_000L;

    private SensitiveTurnGuard() {
    }

    public static void mark(UUID playerId) {
        mark(playerId, DEFAULT_TTL_MS);
    }

    public static void mark(UUID playerId, long ttlMs) {
        if (playerId == null) return;
        // A later mark overwrites the earlier deadline rather than adding to it. TTLs under one
        // second are raised to 1000 ms; for example, 0 gives now + 1000.
        SENSITIVE_UNTIL.put(playerId, System.currentTimeMillis() + Math.max(1_000L, ttlMs));
    }

    public static boolean isSensitive(UUID playerId) {
        if (playerId == null) return false;
        Long until = SENSITIVE_UNTIL.get(playerId);
        if (until == null) return false;
        // Strictly after the deadline counts as expired, so the exact deadline millisecond still
        // reports true.
        if (System.currentTimeMillis() > until) {
            // Removes only if the stored deadline is still this one, so a fresh mark made
            // meanwhile is kept.
            SENSITIVE_UNTIL.remove(playerId, until);
            return false;
        }
        return true;
    }

    /**
     * Ends the sensitive window at once for one player; a null id is ignored.
     */
    public static void clear(UUID playerId) {
        if (playerId != null) {
            SENSITIVE_UNTIL.remove(playerId);
        }
    }

    public static void clearAll() {
        SENSITIVE_UNTIL.clear();
    }
}
