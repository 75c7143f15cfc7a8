/*
 * Server-side privacy tools that ask a player for consent over the network and then resume the
 * chat turn. Each request method checks for an already pending request and for cooldown, and three
 * of the four also check the current stage. It then stores a `PendingPrivacy` with a fresh id and
 * deadline, sends the consent payload and returns a status string. `complete` runs when the client
 * answers. It claims the matching pending request, starts the cooldown, turns the answer into a
 * tool result, marks sensitive turns and runs the tool follow-up with any results saved earlier.
 */
package com.lanrafen.veritybrain.privacy;

import com.lanrafen.veritybrain.actions.ActionContext;
import com.lanrafen.veritybrain.actions.BrainActionRegistry;
import com.lanrafen.veritybrain.actions.BrainToolFollowUp;
import com.lanrafen.veritybrain.actions.PolicyValidators;
import com.lanrafen.veritybrain.config.PrivilegedConfig;
import com.lanrafen.veritybrain.network.BrainNetwork;
import com.lanrafen.veritybrain.network.PrivacyConsentRequestPayload;
import com.lanrafen.veritybrain.stage.VerityStage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import varmite.verity.event.WorldSpawnData;

public final class PrivacyBrainActions {

    private PrivacyBrainActions() {
    }

    /**
     * The reason text is shown to the player in the consent screen; the type decides how
     * `complete` handles the answer.
     */
    public static String requestComputerName(ActionContext ctx) {
        return begin(ctx, PendingPrivacyRequestStore.PrivacyType.COMPUTER_NAME,
                "Verity wants to know your computer's name (hostname). If you approve, the value will "
                        + "be sent to Google Gemini for this reply only and will not be saved to memory.");
    }

    public static String requestCameraPermission(ActionContext ctx) {
        return begin(ctx, PendingPrivacyRequestStore.PrivacyType.CAMERA_PERMISSION,
                "Verity is asking whether you would theoretically allow camera access. "
                        + "This does NOT open your camera, capture images, or list devices. "
                        + "Only yes/no is recorded.");
    }

    public static String requestLocationQuestion(ActionContext ctx) {
        return begin(ctx, PendingPrivacyRequestStore.PrivacyType.LOCATION_QUESTION,
                "Verity wants permission to ask where you live in a broad sense (city / region / country only — never an exact address). "
                        + "If you approve, any answer you give may be sent to Google Gemini for this reply and will not be saved to long-term memory.");
    }

    /**
     * Unlike the other three requests, this one uses `beginWithoutStageGate`, so it can be asked
     * at any stage, though it still respects the pending and cooldown checks.
     */
    public static String requestRealNameConfirm(ActionContext ctx) {
        return beginWithoutStageGate(ctx, PendingPrivacyRequestStore.PrivacyType.REAL_NAME_CONFIRM,
                "Verity is asking if you are sure you want to hear your computer device name.");
    }

    /**
     * Same steps as `begin` minus the stage check; keep the two in step when changing either.
     */
    private static String beginWithoutStageGate(ActionContext ctx,
                                                PendingPrivacyRequestStore.PrivacyType type,
                                                String reason) {
        ServerPlayer player = ctx.player();
        UUID playerId = player.m_20148_();
        // One pending request per player, so this is checked before cooldown; a player with an
        // open dialog gets this message even if cooldown has also run.
        if (PendingPrivacyRequestStore.hasActive(playerId)) {
            return "A privacy request is already pending. Please approve or deny it first.";
        }
        // Multiplying by `1000L` does the arithmetic in long. For example, 30 seconds gives 30000
        // ms.
        long cooldownMs = PrivilegedConfig.PRIVACY_COOLDOWN_SECONDS.get() * 1000L;
        if (PendingPrivacyRequestStore.onCooldown(playerId, cooldownMs)) {
            return "Privacy requests are on cooldown.";
        }
        // A fresh random id is what lets `complete` tell this request apart from any earlier or
        // later one.
        UUID requestId = UUID.randomUUID();
        // The deadline is absolute. For example, a 60-second timeout stores now + 60000, after
        // which the store treats the request as gone.
        long expires = System.currentTimeMillis() + PrivilegedConfig.CONFIRM_TIMEOUT_SECONDS.get() * 1000L;
        PendingPrivacyRequestStore.put(new PendingPrivacyRequestStore.PendingPrivacy(
                requestId,
                playerId,
                type,
                ctx.originalPrompt(),
                ctx.currentDay(),
                expires
        ));
        // The request is stored before the payload is sent, so it is already pending if the client
        // answers quickly.
        BrainNetwork.sendToPlayer(player, new PrivacyConsentRequestPayload(requestId, type.name(), reason));
        return "Awaiting player consent for " + type.name().toLowerCase(Locale.ROOT) + "…";
    }

    /**
     * Stage-gated version used for computer name, camera and location. The pending and cooldown
     * checks run first and the stage check last, so those messages take precedence.
     */
    private static String begin(ActionContext ctx,
                                PendingPrivacyRequestStore.PrivacyType type,
                                String reason) {
        ServerPlayer player = ctx.player();
        UUID playerId = player.m_20148_();
        if (PendingPrivacyRequestStore.hasActive(playerId)) {
            return "A privacy request is already pending. Please approve or deny it first.";
        }
        long cooldownMs = PrivilegedConfig.PRIVACY_COOLDOWN_SECONDS.get() * 1000L;
        if (PendingPrivacyRequestStore.onCooldown(playerId, cooldownMs)) {
            return "Privacy requests are on cooldown.";
        }
        // The entity may be absent (`orElse(null)`); the stage is then resolved from the day and
        // the world's karma along with that null.
        VerityStage stage = VerityStage.resolve(
                ctx.findVerity().orElse(null),
                ctx.currentDay(),
                WorldSpawnData.get(ctx.level()).verityKarma);
        // A refused stage returns before anything is stored or sent, so no cooldown starts.
        if (!stage.allowsPrivacyRequests()) {
            return "Privacy requests are only allowed during unsettling/glitching stages.";
        }

        UUID requestId = UUID.randomUUID();
        long expires = System.currentTimeMillis() + PrivilegedConfig.CONFIRM_TIMEOUT_SECONDS.get() * 1000L;
        PendingPrivacyRequestStore.put(new PendingPrivacyRequestStore.PendingPrivacy(
                requestId,
                playerId,
                type,
                ctx.originalPrompt(),
                ctx.currentDay(),
                expires
        ));

        BrainNetwork.sendToPlayer(player, new PrivacyConsentRequestPayload(requestId, type.name(), reason));
        return "Awaiting player consent for " + type.name().toLowerCase(Locale.ROOT) + "…";
    }

    /**
     * Runs on the server thread from the response packet handler. Nothing happens unless `take`
     * finds a live request with this id for this player, so late, repeated or forged ids are
     * ignored without changing cooldown.
     */
    public static void complete(ServerPlayer player, UUID requestId, boolean approved, String hostnameOrBlank) {
        Optional<PendingPrivacyRequestStore.PendingPrivacy> pending =
                PendingPrivacyRequestStore.take(player.m_20148_(), requestId);
        if (pending.isEmpty()) return;
        var req = pending.get();
        // The cooldown starts here, at answer time, for approvals and denials alike, not when the
        // request was sent.
        PendingPrivacyRequestStore.markCooldown(player.m_20148_(), PrivilegedConfig.PRIVACY_COOLDOWN_SECONDS.get() * 1000L);

        String result;
        boolean sensitive = false;
        // Sets the tool-result text by type. `sensitive` becomes true only when private data was
        // actually handed over or a location question was allowed.
        switch (req.type()) {
            case COMPUTER_NAME -> {
                if (!approved) {
                    result = "Player denied sharing their computer name.";
                } else if (hostnameOrBlank == null || hostnameOrBlank.isBlank()) {
                    result = "Player approved but no computer name was provided.";
                } else {
                    // The hostname comes from the client, so it is trimmed, then cut to
                    // `MAX_HOSTNAME_LENGTH`, then checked. For example, "  my-pc  " becomes
                    // "my-pc" before validation.
                    String host = hostnameOrBlank.trim();
                    if (host.length() > PolicyValidators.MAX_HOSTNAME_LENGTH) host = host.substring(0, PolicyValidators.MAX_HOSTNAME_LENGTH);
                    // A name that fails the check is never placed in the result text, and the turn
                    // is not marked sensitive.
                    if (!PolicyValidators.hostnameSafe(host)) {
                        result = "Player approved but hostname failed validation.";
                    } else {
                        result = "Player computer name (hostname): " + host
                                + ". Read this device name aloud to the player in your reply.";
                        sensitive = true;
                    }
                }
            }
            // Only a yes/no is recorded here, and the turn is never marked sensitive.
            case CAMERA_PERMISSION -> result = approved
                    ? "Player indicated they would theoretically allow camera access (no camera was opened; no images captured)."
                    : "Player denied theoretical camera access.";
            case LOCATION_QUESTION -> {
                if (!approved) {
                    result = "Player denied permission to ask about their location.";
                } else {
                    result = "Player approved a broad location question. Ask only for city/region/country. "
                            + "Never ask for an exact address or coordinates. Make refusal easy.";
                    // Approval only permits asking; no location has been shared yet, but the turn
                    // is still flagged.
                    sensitive = true;
                }
            }
            // Handled like `COMPUTER_NAME`, trimmed, truncated and validated the same way, with
            // its own wording.
            case REAL_NAME_CONFIRM -> {
                if (!approved) {
                    result = "Player declined hearing their device name.";
                } else if (hostnameOrBlank == null || hostnameOrBlank.isBlank()) {
                    result = "Player approved but no device name was available.";
                } else {
                    String host = hostnameOrBlank.trim();
                    if (host.length() > PolicyValidators.MAX_HOSTNAME_LENGTH) host = host.substring(0, PolicyValidators.MAX_HOSTNAME_LENGTH);
                    if (!PolicyValidators.hostnameSafe(host)) {
                        result = "Player approved but device name failed validation.";
                    } else {
                        result = "Player device name (Windows/Mac hostname): " + host
                                + ". Say this name out loud to the player now.";
                        sensitive = true;
                    }
                }
            }
            // For a switch statement over an enum, this branch keeps `result` definitely assigned
            // for the compiler.
            default -> result = "Unknown privacy request.";
        }

        // Marks the player with the guard's default time-to-live, covering the follow-up reply
        // that carries the private value.
        if (sensitive) {
            SensitiveTurnGuard.mark(player.m_20148_());
        }

        // The follow-up runs only when the player's level is a `ServerLevel`; otherwise any saved
        // earlier results stay stored.
        if (player.m_9236_() instanceof ServerLevel level) {
            // Earlier saved results are taken (and so cleared) first, and the privacy result is
            // appended last. For example, one saved result plus this one gives a list of two.
            List<BrainActionRegistry.ToolResult> results = new ArrayList<>(
                    PendingPrivacyRequestStore.takePriorResults(player.m_20148_()));
            // The tool id is built from the enum name, for example "brain:privacy:computer_name".
            results.add(new BrainActionRegistry.ToolResult(
                    "brain:privacy:" + req.type().name().toLowerCase(Locale.ROOT), result));
            // Uses the prompt and day saved with the request, not current values, so the reply
            // continues the turn that asked.
            BrainToolFollowUp.run(player, level, req.originalPrompt(), req.currentDay(), results);
        }
    }
}
