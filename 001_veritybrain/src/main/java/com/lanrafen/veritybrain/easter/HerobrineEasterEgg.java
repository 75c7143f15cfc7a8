/*
 * Looks for "herobrine" as a whole word in any letter case in a chat message. The first time a
 * player matches in a world, it records the player in the world's saved data, sends a yellow
 * "Herobrine joined the game" system message through the server's player list, and returns a
 * one-turn prompt suffix. All other calls return an empty string.
 */
package com.lanrafen.veritybrain.easter;

import com.lanrafen.veritybrain.history.BrainWorldData;

import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Says "Herobrine joined the game" once per player per world when a message mentions Herobrine.
 */
public final class HerobrineEasterEgg {
    /**
     * The word boundaries mean "herobrines" or "xherobrine" do not match, while "HeroBrine!" does.
     */
    private static final Pattern HEROBRINE = Pattern.compile("\\bherobrine\\b", Pattern.CASE_INSENSITIVE);

    private static final String PROMPT_HINT = """


        [One-turn context: The player just mentioned Herobrine. You just summoned him — react in-character, shocked or mischievous, as if Herobrine really appeared. Do not break immersion.]""";

    private HerobrineEasterEgg() {}

    /** @return prompt suffix to inject when triggered, or empty string */
    public static String maybeTrigger(ServerPlayer player, ServerLevel level, String message) {
        if (player == null || level == null || message == null || message.isBlank()) {
            return "";
        }
        if (!HEROBRINE.matcher(message).find()) {
            return "";
        }

        BrainWorldData data = BrainWorldData.get(level);
        // The record is keyed by player UUID in this level's data, so repeat mentions in the same
        // world return an empty string.
        if (data.hasHerobrineTriggered(player.m_20148_())) {
            return "";
        }
        data.markHerobrineTriggered(player.m_20148_());

        player.f_8924_.m_6846_().m_240416_(
            Component.m_237113_("Herobrine joined the game").m_130940_(ChatFormatting.YELLOW), false);

        return PROMPT_HINT;
    }
}
