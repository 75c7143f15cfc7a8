package com.lanrafen.verityvision;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanrafen.verityvision.api.VisionTurnApi;
import com.lanrafen.verityvision.config.VisionConfig;
import com.lanrafen.verityvision.vision.EphemeralHistoryState;
import com.lanrafen.verityvision.vision.PendingVisionStore;

import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import org.junit.jupiter.api.Test;

import varmite.verity.event.WorldSpawnData;

class VisionRulesTest {
    @Test
    void lookingAtIsStrippedOnlyDuringAVisionTurn() {
        String prompt = "tools: a, get_block_player_is_looking_at, b";
        assertEquals(prompt, VisionTurnApi.adjustSystemPrompt(prompt));
        VisionTurnApi.beginTurn("hi", false);
        assertFalse(EphemeralHistoryState.isActive());
        String stripped = VisionTurnApi.adjustSystemPrompt(prompt);
        assertTrue(stripped.startsWith("tools: a,  b\nYou do NOT have a built-in ability"), stripped);
        assertEquals("no tools", VisionTurnApi.adjustSystemPrompt("no tools"));
        VisionConfig.DISABLE_LOOKING_AT.set(false);
        assertEquals(prompt, VisionTurnApi.adjustSystemPrompt(prompt));
        VisionConfig.DISABLE_LOOKING_AT.set(true);
        VisionTurnApi.endTurn();
        assertEquals(prompt, VisionTurnApi.adjustSystemPrompt(prompt));
    }

    @Test
    void pendingDescriptionIsAwaitedOnceAndExpiresEmpty() {
        assertEquals(Optional.empty(), PendingVisionStore.awaitAndConsume("nobody asked", 10));
        PendingVisionStore.register("look", true);
        CompletableFuture.runAsync(() -> PendingVisionStore.complete("look", "a cave"));
        assertEquals(new PendingVisionStore.Result("a cave", true), PendingVisionStore.awaitAndConsume("look", 5000).orElseThrow());
        assertFalse(PendingVisionStore.hasPending("look"));
        PendingVisionStore.register("slow", false);
        long start = System.nanoTime();
        assertEquals(new PendingVisionStore.Result("", false), PendingVisionStore.awaitAndConsume("slow", 300).orElseThrow());
        assertTrue(System.nanoTime() - start >= 300_000_000L);
        assertFalse(PendingVisionStore.hasPending("slow"));
        PendingVisionStore.register("none", true);
        PendingVisionStore.complete("none", null);
        assertEquals("", PendingVisionStore.awaitAndConsume("none", 10).orElseThrow().description());
    }

    @Test
    void ephemeralHistoryKeepsTheTypedLineOnly() {
        WorldSpawnData data = new WorldSpawnData();
        EphemeralHistoryState.activate("typed");
        data.addMessageToHistory("user", "intro\n\nWhat you currently see:\na cave\n\nPlayer message: typed");
        data.addMessageToHistory("assistant", "a reply");
        EphemeralHistoryState.clear();
        data.addMessageToHistory("user", "What you currently see: kept");
        assertEquals("typed", data.chatHistory.m_128728_(0).m_128461_("content"));
        assertEquals("a reply", data.chatHistory.m_128728_(1).m_128461_("content"));
        assertEquals("What you currently see: kept", data.chatHistory.m_128728_(2).m_128461_("content"));
    }
}
