/*
 * Marks the current thread as handling an ephemeral message and keeps that message beside the
 * flag; activate sets both, and clear drops both.
 */
package com.lanrafen.verityvision.vision;

public final class EphemeralHistoryState {
    private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> false);
    private static final ThreadLocal<String> CLEANED_MESSAGE = new ThreadLocal<>();

    private EphemeralHistoryState() {
    }

    public static void activate(String cleanedMessage) {
        ACTIVE.set(true);
        CLEANED_MESSAGE.set(cleanedMessage);
    }

    public static boolean isActive() {
        return Boolean.TRUE.equals(ACTIVE.get());
    }

    public static String cleanedMessage() {
        return CLEANED_MESSAGE.get();
    }

    /**
     * Removes the values rather than resetting them, so a reused thread afterwards reads false and
     * a null message.
     */
    public static void clear() {
        ACTIVE.remove();
        CLEANED_MESSAGE.remove();
    }
}
