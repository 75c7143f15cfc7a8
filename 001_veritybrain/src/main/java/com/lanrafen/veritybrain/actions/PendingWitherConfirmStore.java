/*
 * Tracks, per player, a two-minute window in which a chat message containing an affirmative word
 * turns an armed entry into a confirmed one. arm has to come first, because noteChat ignores
 * players with no unexpired entry. isConfirmed only checks, while consumeConfirmed also removes
 * the entry, and only when it is confirmed and unexpired. The expiry checks never remove an entry;
 * it stays until the next arm, a consume or a clear.
 */
package com.lanrafen.veritybrain.actions;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * Wither summon is armed but not executed until a follow-up chat confirms.
 */
public final class PendingWitherConfirmStore {
    private static final long EXPIRE_MS = 120_000L;
    /**
     * Matches a whole word anywhere in the message, ignoring case. For example, "Yeah, go ahead"
     * matches on yeah, while "yesterday" does not because of the word boundaries.
     */
    private static final Pattern AFFIRMATIVE = Pattern.compile(
            "\\b(yes|yeah|yep|yup|sure|do\\s+it|go\\s+ahead|confirm|confirmed|ok(?:ay)?)\\b",
            Pattern.CASE_INSENSITIVE);

    private static final Map<UUID, Entry> ENTRIES = new ConcurrentHashMap<>();

    private PendingWitherConfirmStore() {}

    public static void arm(UUID playerId) {
        if (playerId == null) return;
        long now = System.currentTimeMillis();
        // Arming again starts a new window and drops any earlier confirmation.
        ENTRIES.put(playerId, new Entry(now, now + EXPIRE_MS, false));
    }

    public static void noteChat(UUID playerId, String message) {
        if (playerId == null || message == null || message.isBlank()) return;
        Entry entry = ENTRIES.get(playerId);
        if (entry == null || System.currentTimeMillis() > entry.expiresAt()) return;
        if (AFFIRMATIVE.matcher(message.trim()).find()) {
            // A confirmation keeps the original times, so it does not extend the window.
            ENTRIES.put(playerId, new Entry(entry.armedAt(), entry.expiresAt(), true));
        }
    }

    public static boolean isConfirmed(UUID playerId) {
        Entry entry = ENTRIES.get(playerId);
        return entry != null && System.currentTimeMillis() <= entry.expiresAt() && entry.confirmed();
    }

    /** Consumes a confirmation (one-shot). */
    public static boolean consumeConfirmed(UUID playerId) {
        Entry entry = ENTRIES.get(playerId);
        if (entry == null || System.currentTimeMillis() > entry.expiresAt()) return false;
        if (!entry.confirmed()) return false;
        ENTRIES.remove(playerId);
        return true;
    }

    public static void clear(UUID playerId) {
        if (playerId != null) ENTRIES.remove(playerId);
    }

    public static void clearAll() {
        ENTRIES.clear();
    }

    public record Entry(long armedAt, long expiresAt, boolean confirmed) {}
}
