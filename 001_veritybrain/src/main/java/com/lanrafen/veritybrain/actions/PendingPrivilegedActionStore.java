/*
 * Keeps at most one pending privileged batch per player in a concurrent map, and each put replaces
 * the earlier one. get removes a batch only when it is read after its expiry time. take builds on
 * get and releases a batch only when the caller gives the matching request id. Both use the
 * two-argument remove, so a batch that was replaced in the meantime is not deleted by mistake.
 */
package com.lanrafen.veritybrain.actions;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds privileged tool calls until the player approves via the confirmation UI.
 */
public final class PendingPrivilegedActionStore {
    private static final Map<UUID, PendingBatch> BY_PLAYER = new ConcurrentHashMap<>();

    private PendingPrivilegedActionStore() {}

    public static void put(PendingBatch batch) {
        if (batch == null || batch.playerId() == null) return;
        BY_PLAYER.put(batch.playerId(), batch);
    }

    public static Optional<PendingBatch> get(UUID playerId) {
        if (playerId == null) return Optional.empty();
        PendingBatch batch = BY_PLAYER.get(playerId);
        if (batch == null) return Optional.empty();
        if (batch.isExpired()) {
            BY_PLAYER.remove(playerId, batch);
            return Optional.empty();
        }
        return Optional.of(batch);
    }

    /**
     * If the request id does not match, including when it is null, the batch stays in place. A
     * stale confirmation therefore cannot consume a newer request.
     */
    public static Optional<PendingBatch> take(UUID playerId, UUID requestId) {
        Optional<PendingBatch> existing = get(playerId);
        if (existing.isEmpty()) return Optional.empty();
        PendingBatch batch = existing.get();
        if (!batch.requestId().equals(requestId)) return Optional.empty();
        BY_PLAYER.remove(playerId, batch);
        return Optional.of(batch);
    }

    public static void clear(UUID playerId) {
        if (playerId != null) BY_PLAYER.remove(playerId);
    }

    public static void clearAll() {
        BY_PLAYER.clear();
    }

    public record PendingAction(String action, JsonObject args, String summary) {}

    public record PendingBatch(
            UUID requestId,
            UUID playerId,
            String originalPrompt,
            long currentDay,
            long expiresAtMs,
            List<PendingAction> actions,
            List<BrainActionRegistry.ToolResult> alreadyExecuted) {
        /**
         * Null lists become empty lists, and the others are snapshotted into unmodifiable copies,
         * so later changes to the caller's lists do not reach the stored batch. A null element
         * makes List.copyOf throw.
         */
        public PendingBatch {
            actions = actions == null ? List.of() : List.copyOf(new ArrayList<>(actions));
            alreadyExecuted = alreadyExecuted == null ? List.of() : List.copyOf(new ArrayList<>(alreadyExecuted));
        }

        /**
         * The comparison is strict, so a batch still counts as live at exactly expiresAtMs.
         */
        public boolean isExpired() {
            return System.currentTimeMillis() > expiresAtMs;
        }
    }
}
