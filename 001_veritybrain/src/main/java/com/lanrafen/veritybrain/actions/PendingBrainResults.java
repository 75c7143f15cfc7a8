package com.lanrafen.veritybrain.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One batch of tool results per player so concurrent requests cannot steal each other's data.
 */
public final class PendingBrainResults {
    /**
     * One batch per player; a newer store replaces an unconsumed older one.
     */
    private static final Map<UUID, List<BrainActionRegistry.ToolResult>> BY_PLAYER =
            new ConcurrentHashMap<>();

    private PendingBrainResults() {}

    public static void storeForFollowUp(UUID playerId, List<BrainActionRegistry.ToolResult> results) {
        if (playerId == null) return;
        // Storing a null or empty list clears any earlier batch instead of keeping it.
        if (results == null || results.isEmpty()) {
            BY_PLAYER.remove(playerId);
            return;
        }
        // Kept as an immutable snapshot, so later edits to the caller's list don't change it. Null
        // elements throw here.
        BY_PLAYER.put(playerId, List.copyOf(new ArrayList<>(results)));
    }

    /** @deprecated use {@link #storeForFollowUp(UUID, List)} so each player has an isolated batch */
    @Deprecated
    public static void storeForFollowUp(List<BrainActionRegistry.ToolResult> results) {}

    public static List<BrainActionRegistry.ToolResult> takeForFollowUp(UUID playerId) {
        if (playerId == null) return List.of();
        // remove makes the take one-shot; a second take returns an empty list.
        List<BrainActionRegistry.ToolResult> results = BY_PLAYER.remove(playerId);
        return results == null ? List.of() : results;
    }

    /** @deprecated global take cannot be player-attributed; use {@link #takeForFollowUp(UUID)}. */
    @Deprecated
    public static List<BrainActionRegistry.ToolResult> takeForFollowUp() {
        return List.of();
    }

    public static void clear(UUID playerId) {
        if (playerId != null) BY_PLAYER.remove(playerId);
    }

    public static void clear() {
        BY_PLAYER.clear();
    }
}
