/*
 * Immutable bundle of everything one chat turn works with: the entity, the chatting player, two
 * prompt strings, the day and karma, world and memory data, prior chat history and optional
 * screenshot bytes. As a record it does not copy the list or the byte array.
 */
package com.lanrafen.veritybrain.pipeline;

import com.lanrafen.veritybrain.gemini.GeminiChatService;
import com.lanrafen.veritybrain.memory.BrainMemoryData;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;

import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.event.WorldSpawnData;

public record TurnContext(
        VerityEntity verity,
        ServerPlayer chattingPlayer,
        String effectivePrompt,
        String originalPrompt,
        long currentDay,
        float currentKarma,
        WorldSpawnData worldData,
        BrainMemoryData memoryData,
        List<GeminiChatService.ChatMessage> history,
        byte[] screenshot
) {
}
