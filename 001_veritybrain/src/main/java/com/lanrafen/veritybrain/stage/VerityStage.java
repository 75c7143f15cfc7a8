/*
 * Picks a stage from config and game state. Peaceful mode, the noface variant and karma of 9000 or
 * more override everything; otherwise the day is compared with thresholds derived from the
 * configured day count.
 */
package com.lanrafen.veritybrain.stage;

import com.lanrafen.veritybrain.config.BrainConfig;

import varmite.verity.VerityConfig;
import varmite.verity.entity.custom.VerityEntity;

/** Infection stages; always FRIENDLY in peaceful mode. */
public enum VerityStage {
    FRIENDLY,
    UNSETTLING,
    GLITCHING,
    HOSTILE,
    DEMON,
    PURIFIED;

    public boolean allowsPrivacyRequests() {
        return this == UNSETTLING || this == GLITCHING;
    }

    public boolean isHorror() {
        return this == UNSETTLING || this == GLITCHING || this == HOSTILE || this == DEMON;
    }

    public static VerityStage resolve(VerityEntity verity, long currentDay, float currentKarma) {
        if (BrainConfig.peacefulMode()) {
            return FRIENDLY;
        }
        if (verity != null && "noface".equalsIgnoreCase(verity.getVariant())) {
            return DEMON;
        }
        if (currentKarma >= 9000) {
            return PURIFIED;
        }
        int maxDays = 5;
        try {
            Integer dayCount = VerityConfig.DAY_COUNT.get();
            if (dayCount != null && dayCount > 0) {
                maxDays = dayCount;
            }
        } catch (Throwable ignored) {}
        // With the default 5 days, day 4 or later is HOSTILE, days 2 to 3 are GLITCHING (5/2=2),
        // day 1 is UNSETTLING (5/4=1) and day 0 is FRIENDLY.
        if (currentDay >= maxDays - 1 && maxDays > 1) {
            return HOSTILE;
        }
        if (currentDay >= Math.max(1, maxDays / 2)) {
            return GLITCHING;
        }
        // Because of the maxDays > 3 check, day counts of 3 or fewer never yield UNSETTLING.
        if (currentDay >= Math.max(1, maxDays / 4) && maxDays > 3) {
            return UNSETTLING;
        }
        return FRIENDLY;
    }
}
