/*
 * Resets fields exposed through ModEventsAccessor, swallowing any Throwable so a failed access
 * never reaches the caller.
 */
package com.lanrafen.veritybrain.util;

import com.lanrafen.veritybrain.mixin.ModEventsAccessor;

import varmite.verity.entity.custom.VerityEntity;

/** Clears stale ModEvents state after player respawn / dimension change. */
public final class ModEventsState {

    private ModEventsState() {}

    public static void resetFollowPlayer() {
        try {
            ModEventsAccessor.setFollowPlayer(false);
        } catch (Throwable ignored) {}
    }

    public static void clearStaleVerityEntity() {
        try {
            VerityEntity tracked = ModEventsAccessor.getVerityEntity();
            // Clears only when the tracked entity is null or m_213877_() is true, and resets
            // hasSpawned together with it.
            if (tracked == null || tracked.m_213877_()) {
                ModEventsAccessor.setVerityEntity(null);
                ModEventsAccessor.setHasSpawned(false);
            }
        } catch (Throwable ignored) {}
    }

    public static void onPlayerLeaveOrRespawn() {
        resetFollowPlayer();
    }
}
