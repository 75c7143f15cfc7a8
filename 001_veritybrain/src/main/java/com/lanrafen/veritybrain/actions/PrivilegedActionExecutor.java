/*
 * Runs privileged admin tools in two phases. deferBatch checks policy, stores the capped batch in
 * PendingPrivilegedActionStore and sends the player a confirmation request with one summary per
 * action. handleConfirmation later takes that batch by request id, checks authorization again,
 * runs each action through executeNow, and passes all results, including those executed before
 * deferral, to BrainToolFollowUp for the reply. executeNow repeats the policy checks on every
 * call, so it also refuses on its own when called directly.
 */
package com.lanrafen.veritybrain.actions;

import com.google.gson.JsonObject;
import com.lanrafen.veritybrain.config.PrivilegedConfig;
import com.lanrafen.veritybrain.network.BrainNetwork;
import com.lanrafen.veritybrain.network.PrivilegedConfirmRequestPayload;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Confirmation + execution for {@code brain:admin:*} tool calls.
 */
public final class PrivilegedActionExecutor {
    /**
     * Keys are lower case, and lookups trim the incoming name and lower-case it with Locale.ROOT,
     * so " Brain:Admin:Set_Time " finds set_time. Map.ofEntries gives an immutable map and rejects
     * duplicate keys when the class loads.
     */
    private static final Map<String, Function<ActionContext, String>> HANDLERS =
            Map.ofEntries(
                    Map.entry("brain:admin:get_world_seed", PrivilegedBrainActions::getWorldSeed),
                    Map.entry("brain:admin:get_entity_details", PrivilegedBrainActions::getEntityDetails),
                    Map.entry("brain:admin:get_server_status", PrivilegedBrainActions::getServerStatus),
                    Map.entry("brain:admin:summon_entity", PrivilegedBrainActions::summonEntity),
                    Map.entry("brain:admin:apply_effect", PrivilegedBrainActions::applyEffect),
                    Map.entry("brain:admin:clear_effects", PrivilegedBrainActions::clearEffects),
                    Map.entry("brain:admin:damage_entity", PrivilegedBrainActions::damageEntity),
                    Map.entry("brain:admin:heal_entity", PrivilegedBrainActions::healEntity),
                    Map.entry("brain:admin:extinguish_entity", PrivilegedBrainActions::extinguishEntity),
                    Map.entry("brain:admin:teleport_entity", PrivilegedBrainActions::teleportEntity),
                    Map.entry("brain:admin:ride_entity", PrivilegedBrainActions::rideEntity),
                    Map.entry("brain:admin:dismount_entity", PrivilegedBrainActions::dismountEntity),
                    Map.entry("brain:admin:set_block", PrivilegedBrainActions::setBlock),
                    Map.entry("brain:admin:set_weather", PrivilegedBrainActions::setWeather),
                    Map.entry("brain:admin:set_time", PrivilegedBrainActions::setTime),
                    Map.entry("brain:admin:spawn_lightning", PrivilegedBrainActions::spawnLightning),
                    Map.entry("brain:admin:set_difficulty", PrivilegedBrainActions::setDifficulty),
                    Map.entry("brain:admin:give_experience", PrivilegedBrainActions::giveExperience));

    private PrivilegedActionExecutor() {}

    public static boolean isKnown(String action) {
        return action != null && HANDLERS.containsKey(action.trim().toLowerCase(Locale.ROOT));
    }

    /**
     * The checks run in a fixed order: unknown tool, master switch, player authorization,
     * category. The first failure returns a plain message that becomes the tool result text, and a
     * handler exception is turned into text in the same way.
     */
    public static String executeNow(String action, ActionContext ctx) {
        Function<ActionContext, String> handler =
                HANDLERS.get(action.trim().toLowerCase(Locale.ROOT));
        if (handler == null) return "Unknown privileged tool: " + action;
        if (!PrivilegedActionPolicy.privilegedMasterEnabled()) {
            return "Privileged tools are disabled on this server.";
        }
        if (!PrivilegedActionPolicy.playerAuthorized(ctx.player())) {
            return "Operator permission (level 2) required.";
        }
        if (!PrivilegedActionPolicy.categoryAllowed(action)) {
            return "This privileged tool category is disabled.";
        }
        try {
            return handler.apply(ctx);
        } catch (Exception e) {
            e.printStackTrace();
            return "Privileged tool failed: " + e.getMessage();
        }
    }

    /**
     * Stores pending privileged calls and prompts the player. Returns true if a prompt was sent
     * (caller should skip immediate follow-up until the player confirms).
     */
    public static boolean deferBatch(
            ServerPlayer player,
            ServerLevel level,
            String originalPrompt,
            long currentDay,
            List<PendingPrivilegedActionStore.PendingAction> privileged,
            List<BrainActionRegistry.ToolResult> alreadyExecuted) {
        // Returns false and stores nothing when there are no privileged calls or policy blocks
        // them. In the blocked cases a refusal is appended to alreadyExecuted, so the follow-up
        // can explain it.
        if (privileged == null || privileged.isEmpty()) return false;
        if (!PrivilegedActionPolicy.privilegedMasterEnabled()) {
            alreadyExecuted.add(new BrainActionRegistry.ToolResult(
                    "brain:admin",
                    "Privileged tools are disabled on this server."));
            return false;
        }
        // Here the operator check applies only when REQUIRE_OPERATOR is true. executeNow and
        // handleConfirmation rely on playerAuthorized instead.
        if (!PrivilegedActionPolicy.isOperator(player)
                && Boolean.TRUE.equals(PrivilegedConfig.REQUIRE_OPERATOR.get())) {
            alreadyExecuted.add(new BrainActionRegistry.ToolResult(
                    "brain:admin",
                    "Operator permission (level 2) required for privileged tools."));
            return false;
        }

        // Calls beyond the per-turn limit are dropped, not queued. With a limit of 3 and five
        // calls, only the first three are stored and summarised.
        int max = PrivilegedConfig.MAX_PRIVILEGED_PER_TURN.get();
        List<PendingPrivilegedActionStore.PendingAction> capped =
                privileged.size() > max ? privileged.subList(0, max) : privileged;

        // A new id ties the client's answer to this batch. The expiry is now plus the configured
        // seconds times 1000; for example, 30 adds 30000 ms.
        UUID requestId = UUID.randomUUID();
        long expires = System.currentTimeMillis()
                + PrivilegedConfig.CONFIRM_TIMEOUT_SECONDS.get() * 1000L;
        // Storing replaces any pending batch for this player, so an earlier prompt left unanswered
        // can no longer be confirmed.
        PendingPrivilegedActionStore.put(new PendingPrivilegedActionStore.PendingBatch(
                requestId,
                player.m_20148_(),
                originalPrompt,
                currentDay,
                expires,
                capped,
                alreadyExecuted));

        // Summaries come from the capped list, so the prompt shows the actions that will run, in
        // the same order.
        List<String> summaries = new ArrayList<>();
        for (PendingPrivilegedActionStore.PendingAction pending : capped) {
            ActionContext ctx = new ActionContext(
                    player,
                    level,
                    originalPrompt,
                    currentDay,
                    pending.args());
            summaries.add(PrivilegedBrainActions.summarize(pending.action(), ctx));
        }

        BrainNetwork.sendToPlayer(
                player,
                new PrivilegedConfirmRequestPayload(
                        requestId,
                        summaries,
                        PrivilegedConfig.CONFIRM_TIMEOUT_SECONDS.get()));
        return true;
    }

    /**
     * Nothing happens when the batch is missing, expired or carries a different request id, and
     * the player then gets no follow-up.
     */
    public static void handleConfirmation(ServerPlayer player, UUID requestId, boolean approved) {
        Optional<PendingPrivilegedActionStore.PendingBatch> batchOpt =
                PendingPrivilegedActionStore.take(player.m_20148_(), requestId);
        if (batchOpt.isEmpty()) return;

        PendingPrivilegedActionStore.PendingBatch batch = batchOpt.get();
        // take has already removed the batch, so returning here discards it.
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // Results start with the tool output from before deferral, so the follow-up sees the whole
        // turn.
        List<BrainActionRegistry.ToolResult> results = new ArrayList<>(batch.alreadyExecuted());
        if (!approved) {
            results.add(new BrainActionRegistry.ToolResult("brain:admin",
                    "Player denied the privileged action confirmation."));
        } else if (!PrivilegedActionPolicy.privilegedMasterEnabled()
                || !PrivilegedActionPolicy.playerAuthorized(player)) {
            results.add(new BrainActionRegistry.ToolResult("brain:admin",
                    "Privileged tools no longer authorized."));
        } else {
            for (PendingPrivilegedActionStore.PendingAction pending : batch.actions()) {
                ActionContext ctx = new ActionContext(
                        player,
                        level,
                        batch.originalPrompt(),
                        batch.currentDay(),
                        pending.args());
                // Each action still passes executeNow's own checks, including the category switch.
                String text = executeNow(pending.action(), ctx);
                results.add(new BrainActionRegistry.ToolResult(pending.action(), text));
            }
        }
        BrainToolFollowUp.run(player, level, batch.originalPrompt(), batch.currentDay(), results);
    }

    public static PendingPrivilegedActionStore.PendingAction pendingOf(
            String action,
            JsonObject args,
            String summary) {
        return new PendingPrivilegedActionStore.PendingAction(action, args, summary);
    }
}
