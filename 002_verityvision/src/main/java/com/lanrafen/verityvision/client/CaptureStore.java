package com.lanrafen.verityvision.client;

/**
 * Holds at most one capture on the client. A new capture replaces the previous one, and take()
 * hands it out once.
 */
public final class CaptureStore {
    private static byte[] jpeg;

    private CaptureStore() {}

    public static synchronized void set(byte[] capture) {
        jpeg = capture;
    }

    /**
     * Returns the pending capture and clears it, or null when none is pending.
     */
    public static synchronized byte[] take() {
        byte[] capture = jpeg;
        jpeg = null;
        return capture;
    }

    public static synchronized boolean hasCapture() {
        return jpeg != null && jpeg.length > 0;
    }

    public static synchronized void clear() {
        jpeg = null;
    }
}
