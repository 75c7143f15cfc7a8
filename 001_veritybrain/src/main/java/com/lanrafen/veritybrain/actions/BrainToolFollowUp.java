/*
 * Turns a finished batch of tool results into a second model request and delivers the answer as
 * speech and, outside immersive mode, as a chat line. run builds the prompt and reads karma on the
 * calling thread, asks the model off-thread through a CompletableFuture, then posts the reply to
 * the executor reached from the player, where speak parses it. speak and stopTalking both find the
 * speaker through resolveVerity. Each spoken reply sets the shared ConversationBusy TTS flag, and
 * a thread started by scheduleTtsClear later resets it.
 */
package com.lanrafen.veritybrain.actions;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanrafen.veritybrain.gemini.GeminiAskBridge;
import com.lanrafen.veritybrain.gemini.VerityResponseNormalizer;
import com.lanrafen.veritybrain.idle.ConversationBusy;
import com.lanrafen.veritybrain.mixin.ModEventsAccessor;
import com.lanrafen.veritybrain.speak.ChatDisplay;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.PacketDistributor;

import varmite.verity.VerityConfig;
import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.event.WorldSpawnData;
import varmite.verity.network.ModNetwork;
import varmite.verity.network.PlayTtsPayload;
import varmite.verity.triggers.ModTriggers;

/**
 * After tools run, ask the model again with a compact "player asked / tools used / data" summary so the
 * final reply focuses on what was requested (e.g. coords) instead of replaying an egocentric look/follow blurb.
 */
public final class BrainToolFollowUp {
    private BrainToolFollowUp() {}

    /**
     * When there is nothing to report, it returns at once, so an empty result list produces no
     * reply at all rather than an empty prompt.
     */
    public static void run(
            ServerPlayer player,
            ServerLevel level,
            String originalPrompt,
            long currentDay,
            List<BrainActionRegistry.ToolResult> results) {
        if (player == null || level == null || results == null || results.isEmpty()) return;

        // Each result adds one tools fragment and one data fragment. They are joined in result
        // order with no separator, so any spacing has to come from the fragments themselves.
        StringBuilder tools = new StringBuilder();
        StringBuilder data = new StringBuilder();
        for (BrainActionRegistry.ToolResult r : results) {
            tools.append(r.toolsFragment());
            data.append(r.dataFragment());
        }

        // The placeholders take, in order, the player's original prompt, the joined tool names and
        // the joined data. The JSON instruction keeps the reply in the shape speak normalises and
        // parses, and speak reads only message and variant from it.
        String followUpPrompt = """
                Player asked: %s
                Tools used: %s
                Data retrieved:
                %s
                Tell the player this information naturally. YOU MUST STILL output your response as a VALID JSON OBJECT with the array 'actions' left empty.
                Do not narrate movement/follow status (come_here/stay/follow=off) unless the player explicitly asked about that. Do not say you are looking at the player unless they asked. When stating coordinates, label axes (X=, Y=, Z=), never bare comma-separated numbers. Answer their question; keep "message" as dialogue only.
                """
                .formatted(originalPrompt, tools, data);

        // Karma and the speaking entity are read here, before the async hop, so the worker only
        // sees captured values. verity may be null and is passed to the bridge unchanged.
        float karma = WorldSpawnData.get(level).verityKarma;
        VerityEntity verity = resolveVerity(player);
        // The model call blocks, so it runs on the common pool. Only the speak step goes back
        // through the player's executor, so entity and network work happens there.
        CompletableFuture.supplyAsync(() -> GeminiAskBridge.ask(verity, followUpPrompt, currentDay, karma))
                .thenAccept(aiResponse -> player.m_20194_().execute(() -> speak(player, aiResponse)));
    }

    /**
     * A null reply, or one starting with "Error", counts as a failed call. The player gets a fixed
     * error line and the speaker is told to stop talking.
     */
    private static void speak(ServerPlayer player, String aiResponse) {
        try {
            if (aiResponse == null || aiResponse.startsWith("Error")) {
                broadcast(player, "Error contacting AI after tools.");
                stopTalking(player);
                return;
            }
            // Normalisation runs before parsing. If the result is not a JSON object, the exception
            // lands in the catch at the end of this method.
            String json = VerityResponseNormalizer.toVerityJson(aiResponse);
            JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
            String message = obj.has("message") ? obj.get("message").getAsString() : "";
            // A missing or blank message falls back to a fixed line, so a parsed reply is always
            // spoken.
            if (message.isBlank()) message = "I'm not sure how to respond.";
            VerityEntity verity = resolveVerity(player);
            // When a live entity is found, it speaks and may switch variant. Otherwise the TTS
            // packet is tied to the player, so the audio still reaches that client.
            if (verity != null && !verity.m_213877_()) {
                if (obj.has("variant")) {
                    verity.setVariant(obj.get("variant").getAsString());
                }
                // The busy flag is raised before the packet is sent. scheduleTtsClear lowers it
                // after a hold based on the message length.
                ConversationBusy.setTtsPlaying(true);
                ModNetwork.INSTANCE.send(
                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> verity),
                        new PlayTtsPayload(verity.m_19879_(), message));
                scheduleTtsClear(message);
            } else {
                ConversationBusy.setTtsPlaying(true);
                ModNetwork.INSTANCE.send(
                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                        new PlayTtsPayload(player.m_19879_(), message));
                scheduleTtsClear(message);
            }
            ModTriggers.TALK_TRIGGER.trigger(player);
            // Text chat is skipped only when immersive mode is exactly true. A false or null value
            // still broadcasts.
            if (!Boolean.TRUE.equals(VerityConfig.IMMERSIVE_MODE.get())) {
                broadcast(player, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
            stopTalking(player);
            broadcast(player, "Error parsing final AI response.");
        }
    }

    /**
     * The global entity from ModEventsAccessor is used first, unless it is removed, and any
     * throwable from that lookup is swallowed. Otherwise it searches the box m_82400_(64) builds
     * from the player's bounds and picks the live entity with the smallest m_20280_ value; on a
     * tie the first one found wins. It returns null when none is found or the player is not in a
     * ServerLevel.
     */
    private static VerityEntity resolveVerity(ServerPlayer player) {
        try {
            VerityEntity global = ModEventsAccessor.getVerityEntity();
            if (global != null && !global.m_213877_()) return global;
        } catch (Throwable ignored) {
        }
        if (player.m_9236_() instanceof ServerLevel level) {
            AABB box = player.m_20191_().m_82400_(64);
            VerityEntity nearest = null;
            double best = Double.MAX_VALUE;
            for (VerityEntity e : level.m_45976_(VerityEntity.class, box)) {
                if (e.m_213877_()) continue;
                double d = e.m_20280_(player);
                if (d < best) {
                    best = d;
                    nearest = e;
                }
            }
            return nearest;
        }
        return null;
    }

    /**
     * The text is formatted with ChatDisplay.formatHudLine and sent as a literal component through
     * the server reached from the player. The false argument is passed as is.
     */
    private static void broadcast(ServerPlayer player, String message) {
        player.m_20194_().m_6846_().m_240416_(
                Component.m_237113_(ChatDisplay.formatHudLine(message)),
                false);
    }

    /**
     * Does nothing when no speaker can be found.
     */
    private static void stopTalking(ServerPlayer player) {
        VerityEntity verity = resolveVerity(player);
        if (verity != null) verity.stopTalking();
    }

    /**
     * Hold time is 80 ms per character, clamped to 8–45 s. For example, 50 chars give 4000, raised
     * to 8000 ms; 300 chars give 24000 ms; 1000 chars give 80000, capped at 45000 ms. Each call
     * starts its own thread, which ends only its own hold, so the flag stays set while a later
     * reply is still playing.
     */
    private static void scheduleTtsClear(String message) {
        long holdMs = Math.min(45_000L, Math.max(8_000L, message.length() * 80L));
        new Thread(() -> {
            try {
                Thread.sleep(holdMs);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            } finally {
                ConversationBusy.setTtsPlaying(false);
            }
        }, "verity-brain-followup-tts-busy").start();
    }
}
