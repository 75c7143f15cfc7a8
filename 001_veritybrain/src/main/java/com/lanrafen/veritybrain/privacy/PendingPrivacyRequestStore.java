/*
 * Per-player, in-memory state for the privacy consent flow, keyed by player UUID in three
 * concurrent maps. These hold at most one pending request, a cooldown deadline and tool results
 * saved while the player decides. Expired requests are dropped lazily whenever they are read.
 * `take` returns a request only when the caller presents its exact id, so stale or mismatched
 * answers find nothing.
 */
package com.lanrafen.veritybrain.privacy;

import com.lanrafen.veritybrain.actions.BrainActionRegistry;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class PendingPrivacyRequestStore {

    /**
     * Sent to the client by enum name and switched on when the answer arrives, so renaming a
     * constant changes both the wire string and the tool id built from it.
     */
    public enum PrivacyType {
        COMPUTER_NAME,
        CAMERA_PERMISSION,
        LOCATION_QUESTION,
        REAL_NAME_CONFIRM
    }

    /**
     * Keeps the original prompt and day so the follow-up reply can resume the turn that asked,
     * even after the player takes time to answer.
     */
    public record PendingPrivacy(
            UUID requestId,
            UUID playerId,
            PrivacyType type,
            String originalPrompt,
            long currentDay,
            long expiresAtMs
    ) {
        /**
         * Strictly greater, so a request is still live at the exact millisecond of its deadline.
         */
        public boolean isExpired() {
            return System.currentTimeMillis() > expiresAtMs;
        }
    }

    /**
     * One slot per player; a new `put` replaces any earlier pending request for the same player.
     */
    private static final Map<UUID, PendingPrivacy> BY_PLAYER = new ConcurrentHashMap<>();
    /**
     * Holds absolute epoch-millisecond deadlines, not durations.
     */
    private static final Map<UUID, Long> COOLDOWNS = new ConcurrentHashMap<>();
    /**
     * Tool results from earlier in the same turn, parked until the consent answer arrives and then
     * merged into the follow-up.
     */
    private static final Map<UUID, List<BrainActionRegistry.ToolResult>> PENDING_RESULTS = new ConcurrentHashMap<>();

    private PendingPrivacyRequestStore() {
    }

    /**
     * Ignores a null request or one without a player id, since there would be no key to store it
     * under.
     */
    public static void put(PendingPrivacy request) {
        if (request == null || request.playerId() == null) return;
        BY_PLAYER.put(request.playerId(), request);
    }

    public static void storePriorResults(UUID playerId, List<BrainActionRegistry.ToolResult> results) {
        if (playerId == null) return;
        // A null or empty list clears any earlier saved results instead of storing nothing. A
        // non-empty list is stored as an immutable copy, so later changes to the caller's list do
        // not leak in.
        if (results == null || results.isEmpty()) {
            PENDING_RESULTS.remove(playerId);
        } else {
            PENDING_RESULTS.put(playerId, List.copyOf(results));
        }
    }

    /**
     * Removes as it returns, so saved results are handed out once. A second call, or a call with
     * nothing saved, yields an empty list rather than null.
     */
    public static List<BrainActionRegistry.ToolResult> takePriorResults(UUID playerId) {
        if (playerId == null) return List.of();
        List<BrainActionRegistry.ToolResult> results = PENDING_RESULTS.remove(playerId);
        return results == null ? List.of() : results;
    }

    public static Optional<PendingPrivacy> get(UUID playerId) {
        if (playerId == null) return Optional.empty();
        PendingPrivacy request = BY_PLAYER.get(playerId);
        if (request == null) return Optional.empty();
        // The two-argument `remove` deletes only this exact entry. If a newer request replaced it
        // meanwhile, the newer one stays.
        if (request.isExpired()) {
            BY_PLAYER.remove(playerId, request);
            return Optional.empty();
        }
        return Optional.of(request);
    }

    /**
     * Returns the request only if it is live and its id equals `requestId`. For example, an answer
     * for an older, replaced request gets an empty result and leaves the newer one pending.
     */
    public static Optional<PendingPrivacy> take(UUID playerId, UUID requestId) {
        Optional<PendingPrivacy> existing = get(playerId);
        if (existing.isEmpty() || !existing.get().requestId().equals(requestId)) {
            return Optional.empty();
        }
        // Conditional removal, so a request stored between the `get` above and this line is not
        // lost.
        BY_PLAYER.remove(playerId, existing.get());
        return existing;
    }

    public static boolean hasActive(UUID playerId) {
        return get(playerId).isPresent();
    }

    /**
     * A null player counts as on cooldown, so callers refuse rather than proceed. Otherwise the
     * check compares now against the stored deadline.
     */
    public static boolean onCooldown(UUID playerId, long cooldownMs) {
        if (playerId == null) return true;
        Long until = COOLDOWNS.get(playerId);
        return until != null && System.currentTimeMillis() < until;
    }

    /**
     * Example: a 30 s cooldown stores now + 30000; `onCooldown` is then true until that moment
     * passes.
     */
    public static void markCooldown(UUID playerId, long cooldownMs) {
        if (playerId != null) {
            COOLDOWNS.put(playerId, System.currentTimeMillis() + cooldownMs);
        }
    }

    /**
     * Drops all three kinds of state for one player at once.
     */
    public static void clear(UUID playerId) {
        if (playerId != null) {
            BY_PLAYER.remove(playerId);
            COOLDOWNS.remove(playerId);
            PENDING_RESULTS.remove(playerId);
        }
    }

    public static void clearAll() {
        BY_PLAYER.clear();
        COOLDOWNS.clear();
        PENDING_RESULTS.clear();
    }
}
