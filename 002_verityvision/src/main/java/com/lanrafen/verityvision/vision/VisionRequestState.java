/*
 * Keeps a per-thread flag that a vision request is underway; it reads false until set, and again
 * after clear removes the thread's value.
 */
package com.lanrafen.verityvision.vision;

public final class VisionRequestState {
    private static final ThreadLocal<Boolean> VISION_ACTIVE = ThreadLocal.withInitial(() -> false);

    private VisionRequestState() {
    }

    public static void setVisionActive() {
        VISION_ACTIVE.set(true);
    }

    public static boolean isVisionActive() {
        return Boolean.TRUE.equals(VISION_ACTIVE.get());
    }

    public static void clear() {
        VISION_ACTIVE.remove();
    }
}
