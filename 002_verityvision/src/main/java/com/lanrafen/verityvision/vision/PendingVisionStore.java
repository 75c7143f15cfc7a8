/*
 * Hands a vision description from the code that produces it to the code waiting for it, keyed by
 * the cleaned message text. register creates a future and an ephemeral flag, complete or
 * completeAndDiscard fills the future, and awaitAndConsume blocks on it and then removes both
 * entries. The two maps share keys, and both removing methods clear both maps together.
 */
package com.lanrafen.verityvision.vision;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public final class PendingVisionStore {
    private static final ConcurrentHashMap<String, CompletableFuture<String>> FUTURES = new ConcurrentHashMap<>();

    private static final ConcurrentHashMap<String, Boolean> EPHEMERAL = new ConcurrentHashMap<>();

    private PendingVisionStore() {
    }

    public static void register(String cleanedMessage, boolean ephemeral) {
        // A second register for the same text replaces the earlier future and flag.
        FUTURES.put(cleanedMessage, new CompletableFuture<>());
        EPHEMERAL.put(cleanedMessage, ephemeral);
    }

    public static void complete(String cleanedMessage, String description) {
        CompletableFuture<String> f = FUTURES.get(cleanedMessage);
        if (f != null) {
            // A null description is stored as an empty string, so waiters never receive null.
            f.complete(description == null ? "" : description);
        }
    }

    public static void completeAndDiscard(String cleanedMessage, String description) {
        complete(cleanedMessage, description);
        FUTURES.remove(cleanedMessage);
        EPHEMERAL.remove(cleanedMessage);
    }

    public static boolean hasPending(String cleanedMessage) {
        return FUTURES.containsKey(cleanedMessage);
    }

    public static Optional<Result> awaitAndConsume(String cleanedMessage, long timeoutMs) {
        CompletableFuture<String> f = FUTURES.get(cleanedMessage);
        // Empty means nothing was registered for this text, or the entry was already consumed or
        // discarded.
        if (f == null) {
            return Optional.empty();
        }
        boolean ephemeral = Boolean.TRUE.equals(EPHEMERAL.getOrDefault(cleanedMessage, false));
        String description;
        try {
            description = f.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception ex) {
            // A timeout, an interruption or an exceptional completion all give an empty
            // description rather than an error.
            description = "";
        } finally {
            FUTURES.remove(cleanedMessage);
            EPHEMERAL.remove(cleanedMessage);
        }
        return Optional.of(new Result(description == null ? "" : description, ephemeral));
    }

    public record Result(String description, boolean ephemeral) {
    }
}
