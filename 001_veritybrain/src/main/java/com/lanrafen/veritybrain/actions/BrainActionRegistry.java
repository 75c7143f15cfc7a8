/*
 * Maps brain action ids to handlers and runs the brain actions found in a model's action array.
 * extractAndExecute walks the array once: each brain entry is checked and, if allowed, run on the
 * spot, with its text collected as a ToolResult. Other object entries are kept and written back
 * into the same array. Privileged ids pass through PrivilegedActionPolicy checks before
 * PrivilegedActionExecutor runs them. Privacy ids also depend on the Verity stage, which is
 * resolved once per call, and a successful privacy action marks the result as deferred.
 */
package com.lanrafen.veritybrain.actions;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanrafen.veritybrain.config.PrivilegedConfig;
import com.lanrafen.veritybrain.privacy.PendingPrivacyRequestStore;
import com.lanrafen.veritybrain.privacy.PrivacyBrainActions;
import com.lanrafen.veritybrain.stage.VerityStage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.event.WorldSpawnData;

public final class BrainActionRegistry {
    /**
     * A LinkedHashMap keeps registration order, so ids() lists the handlers in the order of the
     * static block.
     */
    private static final Map<String, BrainAction> ACTIONS = new LinkedHashMap<>();

    static {
        register("brain:get_time_weather", BrainActions::getTimeWeather);
        register("brain:get_dimension", BrainActions::getDimension);
        register("brain:get_player_status", BrainActions::getPlayerStatus);
        register("brain:get_equipment", BrainActions::getEquipment);
        register("brain:get_spawn_point", BrainActions::getSpawnPoint);
        register("brain:get_nearby_threats", BrainActions::getNearbyThreats);
        register("brain:get_nearby_items", BrainActions::getNearbyItems);
        register("brain:get_nearby_containers", BrainActions::getNearbyContainers);
        register("brain:get_block_details", BrainActions::getBlockDetails);
        register("brain:get_structure_hint", BrainActions::getStructureHint);
        register("brain:look_at_player", BrainActions::lookAtPlayer);
        register("brain:emote", BrainActions::emote);
        register("brain:come_here", BrainActions::comeHere);
        register("brain:stay", BrainActions::stay);
        register("brain:enchant_hand_item", EnchantmentBrainActions::enchantHandItem);
        register("brain:drop_enchanted_book", EnchantmentBrainActions::dropEnchantedBook);
        register("brain:privacy:request_computer_name", PrivacyBrainActions::requestComputerName);
        register("brain:privacy:request_camera_permission", PrivacyBrainActions::requestCameraPermission);
        register("brain:privacy:request_location_question", PrivacyBrainActions::requestLocationQuestion);
        register("brain:privacy:request_real_name_confirm", PrivacyBrainActions::requestRealNameConfirm);
    }

    private BrainActionRegistry() {
    }

    private static void register(String id, BrainAction action) {
        ACTIONS.put(id, action);
    }

    /**
     * The name is trimmed and lowercased before lookup. Any name starting with "brain:" counts
     * even if no handler exists, so such an entry is taken out of the array and answered with an
     * Unknown tool result instead of passing through.
     */
    public static boolean isBrainAction(String name) {
        if (name == null || name.isBlank()) return false;
        String key = name.trim().toLowerCase(Locale.ROOT);
        return ACTIONS.containsKey(key) || PrivilegedActionExecutor.isKnown(key) || key.startsWith("brain:");
    }

    /**
     * The admin ids are literal strings appended after the registered ones, not entries of
     * ACTIONS; List.copyOf returns an unmodifiable list.
     */
    public static List<String> ids() {
        List<String> all = new ArrayList<>(ACTIONS.keySet());
        all.addAll(List.of(
                "brain:admin:get_world_seed",
                "brain:admin:get_entity_details",
                "brain:admin:get_server_status",
                "brain:admin:summon_entity",
                "brain:admin:apply_effect",
                "brain:admin:clear_effects",
                "brain:admin:damage_entity",
                "brain:admin:heal_entity",
                "brain:admin:extinguish_entity",
                "brain:admin:teleport_entity",
                "brain:admin:ride_entity",
                "brain:admin:dismount_entity",
                "brain:admin:set_block",
                "brain:admin:set_weather",
                "brain:admin:set_time",
                "brain:admin:spawn_lightning",
                "brain:admin:set_difficulty",
                "brain:admin:give_experience"
        ));
        return List.copyOf(all);
    }

    /**
     * Mutates actions in place: after the call it holds only the object entries that are not brain
     * actions. A null or empty array returns at once, with no results and both flags false, before
     * the stage is resolved.
     */
    public static ExtractionResult extractAndExecute(JsonArray actions, ServerPlayer player, ServerLevel level, String originalPrompt, long currentDay) {
        List<ToolResult> results = new ArrayList<>();
        boolean privacyDeferred = false;
        if (actions == null || actions.isEmpty()) {
            return new ExtractionResult(results, false, false);
        }

        // The stage is computed once from the world's karma and the Verity that findVerity picks
        // (null when none is near), and every privacy entry in this call is judged against it.
        float karma = WorldSpawnData.get(level).verityKarma;
        VerityStage stage = VerityStage.resolve(
                new ActionContext(player, level, originalPrompt, currentDay, new JsonObject()).findVerity().orElse(null),
                currentDay,
                karma
        );

        JsonArray remaining = new JsonArray();
        int privilegedSeen = 0;
        // The limit counts only privileged entries that passed every earlier gate. With a limit of
        // 2 and three allowed entries, the third gets the Skipped result, while a denied entry
        // never uses up a slot.
        int maxPrivileged = PrivilegedConfig.MAX_PRIVILEGED_PER_TURN.get();
        for (JsonElement element : actions) {
            // Non-object elements are dropped: they produce no result and are not copied to
            // remaining, so they are gone from actions afterwards.
            if (element == null || !element.isJsonObject()) continue;
            JsonObject obj = element.getAsJsonObject();
            // An entry without a plain "action" value counts as answer, which is never a brain
            // action, so it stays in remaining.
            String name = actionName(obj);
            if (!isBrainAction(name)) {
                remaining.add(obj);
                continue;
            }
            String key = name.trim().toLowerCase(Locale.ROOT);
            JsonObject args = obj.has("args") && obj.get("args").isJsonObject()
                    ? obj.getAsJsonObject("args")
                    : new JsonObject();
            ActionContext ctx = new ActionContext(player, level, originalPrompt, currentDay, args);

            // The gates run in a fixed order, and the first one that fails supplies the only
            // result for this entry; the executor is reached only after all five pass.
            if (PrivilegedActionPolicy.isPrivileged(key)) {
                if (!PrivilegedActionPolicy.privilegedMasterEnabled()) {
                    results.add(new ToolResult(key, "Privileged tools are disabled on this server."));
                    continue;
                }
                if (!PrivilegedActionPolicy.playerAuthorized(player)) {
                    results.add(new ToolResult(key, "Operator permission (level 2) required."));
                    continue;
                }
                if (!PrivilegedActionPolicy.categoryAllowed(key)) {
                    results.add(new ToolResult(key, "This privileged category is disabled."));
                    continue;
                }
                if (!PrivilegedActionExecutor.isKnown(key)) {
                    results.add(new ToolResult(key, "Unknown privileged tool: " + key));
                    continue;
                }
                if (++privilegedSeen > maxPrivileged) {
                    results.add(new ToolResult(key, "Skipped: privileged action limit reached."));
                    continue;
                }
                String text = PrivilegedActionExecutor.executeNow(key, ctx);
                results.add(new ToolResult(key, text == null ? "(no data)" : text));
                continue;
            }

            // Privacy is checked after privileged, so an id that both policies accept takes the
            // privileged path.
            if (PrivilegedActionPolicy.isPrivacy(key)) {
                if (!PrivilegedActionPolicy.privacyEnabled()) {
                    results.add(new ToolResult(key, "Privacy requests are disabled."));
                    continue;
                }
                boolean realNameConfirm = "brain:privacy:request_real_name_confirm".equals(key);
                // The real-name confirmation skips the stage gate and only needs privacy enabled.
                if (!realNameConfirm && !stage.allowsPrivacyRequests()) {
                    results.add(new ToolResult(key, "Privacy requests are only allowed during unsettling/glitching stages."));
                    continue;
                }
                BrainAction handler = ACTIONS.get(key);
                if (handler == null) {
                    results.add(new ToolResult(key, "Unknown privacy tool: " + key));
                    continue;
                }
                try {
                    // The results gathered before this privacy entry are handed to the store under
                    // the player's m_20148_() value before the handler runs. A handler that throws
                    // leaves privacyDeferred unchanged.
                    PendingPrivacyRequestStore.storePriorResults(player.m_20148_(), results);
                    String text = handler.execute(ctx);
                    results.add(new ToolResult(key, text == null ? "(no data)" : text));
                    privacyDeferred = true;
                } catch (Exception e) {
                    results.add(new ToolResult(key, "Privacy tool failed: " + e.getMessage()));
                    e.printStackTrace();
                }
                continue;
            }

            // look_at_player runs only when the player's prompt asks for it in words; otherwise it
            // reports skipped=not_requested without calling the handler.
            if ("brain:look_at_player".equals(key) && !lookAtPlayerRequested(originalPrompt)) {
                results.add(new ToolResult(key, "skipped=not_requested"));
                continue;
            }

            BrainAction handler = ACTIONS.get(key);
            String resultText;
            if (handler == null) {
                resultText = "Unknown Brain tool: " + key;
            } else {
                try {
                    resultText = handler.execute(ctx);
                } catch (Exception e) {
                    resultText = "Brain tool failed: " + e.getMessage();
                    e.printStackTrace();
                }
            }

            // Ordinary handlers that return null or blank text are reported as (no data); the
            // privileged and privacy paths replace only null.
            if (resultText == null || resultText.isBlank()) resultText = "(no data)";
            results.add(new ToolResult(key, resultText));
        }
        while (actions.size() > 0) actions.remove(0);
        for (JsonElement element : remaining) actions.add(element);
        // deferred and cancelledStock are always set together: both are true when any privacy
        // handler ran without throwing, and both are false otherwise.
        if (privacyDeferred) {
            return new ExtractionResult(results, true, true);
        }
        return new ExtractionResult(results, false, false);
    }

    /**
     * A plain substring match on the lowercased prompt, so "Please LOOK AT ME" matches, and so
     * does a phrase inside a longer word, as in "look at meat".
     */
    private static boolean lookAtPlayerRequested(String originalPrompt) {
        if (originalPrompt == null || originalPrompt.isBlank()) return false;
        String lower = originalPrompt.toLowerCase(Locale.ROOT);
        return lower.contains("look at me")
                || lower.contains("look at you")
                || lower.contains("face me")
                || lower.contains("eye contact")
                || lower.contains("look me in the eye")
                || lower.contains("look me in the eyes")
                || lower.contains("turn to me")
                || lower.contains("turn toward me");
    }

    /**
     * Returns true as soon as one object entry has an action other than answer, compared ignoring
     * case. Entries without an action count as answer, non-objects are skipped, and a null or
     * empty array gives false.
     */
    public static boolean hasNonAnswerStockActions(JsonArray actions) {
        if (actions == null) return false;
        for (JsonElement element : actions) {
            if (element == null || !element.isJsonObject()) continue;
            JsonObject obj = element.getAsJsonObject();
            String name = actionName(obj);
            if (!"answer".equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    /** The entry's "action"; a missing, null, object or array value counts as answer. */
    private static String actionName(JsonObject obj) {
        return obj.has("action") && obj.get("action").isJsonPrimitive() ? obj.get("action").getAsString() : "answer";
    }

    /**
     * immediateResults holds every ToolResult in entry order, including denials, skips and
     * failures.
     */
    public record ExtractionResult(List<ToolResult> immediateResults, boolean deferred, boolean cancelledStock) {

    }

    public record ToolResult(String action, String result) {
        /**
         * With action brain:emote and result ok, toolsFragment gives "brain:emote," and
         * dataFragment gives "brain:emote returned: ok" followed by a newline; joined one after
         * another, the tool fragments leave a trailing comma.
         */
        public String toolsFragment() {
            return action + ",";
        }

        public String dataFragment() {
            return action + " returned: " + result + "\n";
        }
    }
}
