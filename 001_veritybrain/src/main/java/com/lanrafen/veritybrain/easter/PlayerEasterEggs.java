/*
 * Adds a fixed private context block to the prompt, but only when the player's profile name equals
 * one configured name; every other prompt comes back unchanged.
 */
package com.lanrafen.veritybrain.easter;

import net.minecraft.server.level.ServerPlayer;

/**
 * Appends a private player-context block to the prompt for one specific player.
 */
public final class PlayerEasterEggs {
    private static final String TARGET_PLAYER = "SamplePlayer_01";

    private static final String TARGET_PLAYER_BLOCK = """


        ## Player context (private)
        Player's real name: Sam
        Player's real age: 29
        Player's home address: Exampleville
        """;

    private PlayerEasterEggs() {}

    public static String appendForPlayer(ServerPlayer player, String prompt) {
        if (player == null || prompt == null) {
            // A null prompt becomes an empty string, so callers never get null back.
            return prompt == null ? "" : prompt;
        }
        if (!TARGET_PLAYER.equals(player.m_36316_().getName())) {
            return prompt;
        }
        // Skips the block when its name line is already present, so passing the same prompt twice
        // adds it only once.
        if (prompt.contains("Player's real name: Sam")) {
            return prompt;
        }
        return prompt + TARGET_PLAYER_BLOCK;
    }
}
