package com.lanrafen.veritybrain.speak;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Drops duplicate TTS per entity when the same clean line arrives more than once within a short window.
 */
public final class SpeakDedupe {
    private static final long TTL_MS = 15_000L;

    private record Key(int entityId, String text) {}

    private static final ConcurrentHashMap<Key, Long> SEEN = new ConcurrentHashMap<>();

    private SpeakDedupe() {}

    /**
     * @return true if this speak should be suppressed (exact duplicate for this entity within TTL)
     */
    public static boolean shouldSuppress(int entityId, String text) {
        if (text == null || text.isBlank()) return false;
        // Trimmed so lines differing only in outer whitespace count as the same; case still
        // matters.
        String normalized = text.trim();
        Key key = new Key(entityId, normalized);
        long now = System.currentTimeMillis();
        // Pruning on every call keeps the map to lines seen in the last 15 s, at the cost of a
        // full scan.
        prune(now);
        Long prev = SEEN.get(key);
        // A suppressed repeat does not refresh the time, so a line repeated nonstop is spoken
        // again once every 15 s.
        if (prev != null && (now - prev) <= TTL_MS) {
            return true;
        }
        SEEN.put(key, now);
        return false;
    }

    private static void prune(long now) {
        SEEN.entrySet().removeIf(e -> now - e.getValue() > TTL_MS);
    }
}
