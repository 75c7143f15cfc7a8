/*
 * Static hooks that bracket one chat turn that carries vision. beginTurn marks vision active and,
 * if asked, starts ephemeral history; endTurn clears both states. The two query methods only
 * change behavior while vision is active. In this class the active state is reset only by endTurn,
 * so each beginTurn needs a matching endTurn.
 */
package com.lanrafen.verityvision.api;

import com.lanrafen.verityvision.config.VisionConfig;
import com.lanrafen.verityvision.vision.EphemeralHistoryState;
import com.lanrafen.verityvision.vision.VisionRequestState;

public final class VisionTurnApi {
    private VisionTurnApi() {}

    public static void beginTurn(String cleanedMessage, boolean ephemeral) {
        VisionRequestState.setVisionActive();
        if (ephemeral) {
            EphemeralHistoryState.activate(cleanedMessage);
        }
    }

    public static void endTurn() {
        EphemeralHistoryState.clear();
        VisionRequestState.clear();
    }

    public static String adjustSystemPrompt(String prompt) {
        if (!VisionRequestState.isVisionActive() || prompt == null) {
            return prompt;
        }
        if (shouldDisableLookingAt()) {
            // The tool name is removed first with its trailing comma and then alone, and a note is
            // appended. For example, "a, get_block_player_is_looking_at, b" becomes "a,  b" plus
            // the note; a prompt without the name comes back unchanged.
            return prompt.contains("get_block_player_is_looking_at")
                    ? prompt.replace("get_block_player_is_looking_at,", "")
                            .replace("get_block_player_is_looking_at", "")
                            + "\nYou do NOT have a built-in ability to detect the exact block the player is looking at. "
                            + "Rely only on the supplied screenshot."
                    : prompt;
        }
        return prompt;
    }

    public static boolean shouldDisableLookingAt() {
        if (!VisionRequestState.isVisionActive()) {
            return false;
        }
        try {
            return Boolean.TRUE.equals(VisionConfig.DISABLE_LOOKING_AT.get());
        } catch (Exception e) {
            return true;
        }
    }
}
