/*
 * Sends a TTS payload for the entity to clients tracking it, and keeps ConversationBusy marked as
 * playing until a background thread clears it after a delay estimated from the message length.
 */
package com.lanrafen.veritybrain.speak;

import com.lanrafen.veritybrain.idle.ConversationBusy;

import net.minecraftforge.network.PacketDistributor;

import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.network.ModNetwork;
import varmite.verity.network.PlayTtsPayload;

/** Early TTS — marks busy during playback so follow-up narration waits. */
public final class EarlySpeak {

    private EarlySpeak() {}

    public static void send(VerityEntity verity, String message) {
        if (verity == null || verity.m_213877_()) {
            return;
        }
        if (message == null || message.isBlank()) {
            return;
        }
        if (verity.m_9236_() == null || verity.m_9236_().m_5776_()) {
            return;
        }
        try {
            // The flag is raised before the send, so it is already set when the payload goes out.
            ConversationBusy.setTtsPlaying(true);
            ModNetwork.INSTANCE.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> verity),
                    new PlayTtsPayload(verity.m_19879_(), message));
        } catch (Exception e) {
            System.err.println("[Smiley's Better Brain] Early speak failed: " + e.getMessage());
        } finally {
            // The delay is 80 ms per character, clamped to 8 to 45 seconds. For example, 50
            // characters gives 4000 ms, raised to 8000, and 1000 characters gives 80000 ms, cut to
            // 45000. This runs in finally, so the flag is scheduled to clear even if the send
            // threw.
            long ms = Math.min(45_000L, Math.max(8_000L, message.length() * 80L));
            new Thread(
                            () -> {
                                try {
                                    Thread.sleep(ms);
                                } catch (InterruptedException ignored) {
                                    Thread.currentThread().interrupt();
                                } finally {
                                    // Sits in finally so an interrupted sleep still clears the
                                    // flag, only earlier.
                                    ConversationBusy.setTtsPlaying(false);
                                }
                            },
                            "verity-brain-tts-busy")
                    .start();
        }
    }
}
