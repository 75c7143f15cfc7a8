package com.lanrafen.veritybrain.vision;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Per-turn vision store. An entry is registered under the cleaned message,
 * completed with the captured image, and then awaited and consumed. Match is
 * exact-string on the cleaned message.
 *
 * <h3>ephemeral vs. persist</h3>
 * Each pending entry carries an ephemeral flag (default {@code true}) that is
 * returned together with the image bytes when the entry is consumed.
 */
public final class PendingImageStore {
    private static final ConcurrentHashMap<String, CompletableFuture<byte[]>> FUTURES =
        new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, Boolean> EPHEMERAL =
        new ConcurrentHashMap<>();

    private PendingImageStore() {}

    /** Register a fresh ephemeral (one-shot) capture for this turn. */
    public static void register(String cleanedMessage) {
        register(cleanedMessage, true);
    }

    public static void register(String cleanedMessage, boolean ephemeral) {
        // Registering the same message again replaces the earlier future, so complete() only
        // reaches the newest one.
        FUTURES.put(cleanedMessage, new CompletableFuture<>());
        EPHEMERAL.put(cleanedMessage, ephemeral);
    }

    /** Complete the entry with the captured JPEG (empty when none was given). */
    public static void complete(String cleanedMessage, byte[] jpegImage) {
        CompletableFuture<byte[]> future = FUTURES.get(cleanedMessage);
        // With no entry the image is dropped, and only the first completion counts; null becomes
        // an empty array.
        if (future != null) future.complete(jpegImage == null ? new byte[0] : jpegImage);
    }

    /** Result of a pending-image consume: bytes plus the ephemeral flag. */
    public record PendingImage(byte[] jpeg, boolean ephemeral) {}

    /**
     * Wait for the bytes and return an empty array if the wait failed or
     * the timeout fired. Always removes the entry it waited on. The ephemeral flag is
     * returned alongside.
     */
    public static Optional<PendingImage> awaitAndConsume(String cleanedMessage, long timeoutMs) {
        CompletableFuture<byte[]> future = FUTURES.get(cleanedMessage);
        // Unregistered gives an empty Optional, whereas registered with no image gives empty
        // bytes.
        if (future == null) return Optional.empty();
        // A missing flag is treated as ephemeral.
        boolean ephemeral = Boolean.TRUE.equals(
            EPHEMERAL.getOrDefault(cleanedMessage, Boolean.TRUE));
        byte[] bytes;
        try {
            // A timeout or a failed wait yields empty bytes instead of an exception.
            bytes = future.get(timeoutMs, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            bytes = new byte[0];
        } finally {
            // Removed even on timeout, so a later complete() for this message does nothing. Only
            // this wait's own entry goes, so a newer registration of the same message stays.
            if (FUTURES.remove(cleanedMessage, future)) {
                EPHEMERAL.remove(cleanedMessage);
            }
        }
        return Optional.of(new PendingImage(bytes == null ? new byte[0] : bytes, ephemeral));
    }

    /** True if a pending entry exists for this message. */
    public static boolean hasPending(String cleanedMessage) {
        // Stays true after completion until the entry is consumed.
        return FUTURES.containsKey(cleanedMessage);
    }
}
