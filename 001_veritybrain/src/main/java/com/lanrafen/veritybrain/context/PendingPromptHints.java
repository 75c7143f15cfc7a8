package com.lanrafen.veritybrain.context;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One-shot prompt suffix held per player until it is taken.
 */
public final class PendingPromptHints {
    /**
     * Concurrent map so put and take need no outside locking; a player holds at most one suffix,
     * and a later put replaces it.
     */
    private static final Map<UUID, String> SUFFIX_BY_PLAYER = new ConcurrentHashMap<>();

    private PendingPromptHints() {}

    public static void put(UUID playerId, String suffix) {
        // Null ids and null or blank suffixes are ignored, leaving any stored suffix in place.
        if (playerId != null && suffix != null && !suffix.isBlank()) {
            SUFFIX_BY_PLAYER.put(playerId, suffix);
        }
    }

    /** Removes and returns the pending suffix, or empty string. */
    public static String take(UUID playerId) {
        if (playerId == null) {
            return "";
        }
        String suffix = SUFFIX_BY_PLAYER.remove(playerId);
        return suffix == null ? "" : suffix;
    }
}
