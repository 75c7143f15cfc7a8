/*
 * Splices brain tool actions into ModEvents chat handling in two steps that share per-player state
 * through PendingBrainResults. The first hook runs at the head of the handler that receives the
 * action array. It executes brain actions and then cancels stock handling, hands off to a
 * follow-up, or buffers results under the player's m_20148_ value. The second hook runs at the
 * head of the summary lambda and drains those buffered results into the stock tools and data text.
 * Both hooks do nothing when the brain is disabled.
 */
package com.lanrafen.veritybrain.mixin;

import com.google.gson.JsonArray;
import com.lanrafen.veritybrain.actions.BrainActionRegistry;
import com.lanrafen.veritybrain.actions.BrainToolFollowUp;
import com.lanrafen.veritybrain.actions.PendingBrainResults;
import com.lanrafen.veritybrain.config.BrainConfig;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import varmite.verity.event.ModEvents;

@Mixin(value = ModEvents.class, remap = false)
public class ModEventsBrainActionsMixin {

    /**
     * Runs brain tool actions before the stock action handler. Results either go to a follow-up pass
     * (replacing stock handling) or are buffered for merging into the stock reply.
     */
    @Inject(method = "lambda$onPlayerChat$36", at = @At("HEAD"), cancellable = true, remap = false)
    private static void verityBrain$runBrainActions(JsonArray actions,
                                                    ServerPlayer player,
                                                    ServerLevel level,
                                                    String originalPrompt,
                                                    long currentDay,
                                                    CallbackInfo ci) {
        if (!Boolean.TRUE.equals(BrainConfig.ENABLED.get()) || actions == null || player == null) {
            return;
        }

        BrainActionRegistry.ExtractionResult extraction =
                BrainActionRegistry.extractAndExecute(actions, player, level, originalPrompt, currentDay);
        // Deferred work that also took over stock handling: the player's stale buffer is dropped
        // and the stock handler is skipped entirely.
        if (extraction.deferred() && extraction.cancelledStock()) {
            PendingBrainResults.clear(player.m_20148_());
            ci.cancel();
            return;
        }

        // Without immediate results there is nothing to merge, so stock handling proceeds
        // unchanged.
        if (extraction.immediateResults().isEmpty()) {
            return;
        }

        // With no non-answer stock actions, BrainToolFollowUp replaces stock handling. The buffer
        // is cleared first so the merge hook cannot later append old results.
        if (!BrainActionRegistry.hasNonAnswerStockActions(actions)) {
            PendingBrainResults.clear(player.m_20148_());
            BrainToolFollowUp.run(player, level, originalPrompt, currentDay, extraction.immediateResults());
            ci.cancel();
            return;
        }

        // Stock handling continues here, and the merge hook appends these results when the summary
        // lambda runs.
        PendingBrainResults.storeForFollowUp(player.m_20148_(), extraction.immediateResults());
    }

    /**
     * Merges buffered brain tool results into the stock tool and data summaries.
     */
    @Inject(method = "lambda$onPlayerChat$31", at = @At("HEAD"), remap = false)
    private static void verityBrain$mergeBrainResults(String originalPrompt, StringBuilder toolsUsed, StringBuilder dataRetrieved,
                                                      long currentDay, ServerLevel level,
                                                      CallbackInfoReturnable<String> cir) {
        if (!Boolean.TRUE.equals(BrainConfig.ENABLED.get()) || toolsUsed == null || dataRetrieved == null) {
            return;
        }

        // The lambda receives no player, so it walks the players in the level and takes the first
        // one with a non-empty buffer. The break means at most one player's results are merged per
        // call, and other players' results stay buffered.
        for (ServerPlayer player : level.m_6907_()) {
            List<BrainActionRegistry.ToolResult> pending = PendingBrainResults.takeForFollowUp(player.m_20148_());
            if (pending.isEmpty()) {
                continue;
            }
            for (BrainActionRegistry.ToolResult result : pending) {
                toolsUsed.append(result.toolsFragment());
                dataRetrieved.append(result.dataFragment());
            }
            break;
        }
    }
}
