/*
 * Bundles the player, level, prompt, day and JSON arguments that one action handler needs,
 * replacing a null prompt with an empty string and null arguments with an empty object. findVerity
 * locates the VerityEntity a handler should act on.
 */
package com.lanrafen.veritybrain.actions;

import com.google.gson.JsonObject;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;

import varmite.verity.entity.custom.VerityEntity;

/**
 * Shared context for Brain and privileged action handlers.
 */
public final class ActionContext {
    private final ServerPlayer player;
    private final ServerLevel level;
    private final String originalPrompt;
    private final long currentDay;
    private final JsonObject args;

    public ActionContext(ServerPlayer player, ServerLevel level, String originalPrompt, long currentDay, JsonObject args) {
        this.player = player;
        this.level = level;
        this.originalPrompt = originalPrompt == null ? "" : originalPrompt;
        this.currentDay = currentDay;
        this.args = args == null ? new JsonObject() : args;
    }

    public ServerPlayer player() {
        return player;
    }

    public ServerLevel level() {
        return level;
    }

    public String originalPrompt() {
        return originalPrompt;
    }

    public long currentDay() {
        return currentDay;
    }

    public JsonObject args() {
        return args;
    }

    /**
     * Same rules as ActionArguments.string: missing, null, blank or non-string values give the
     * fallback, and other values are trimmed.
     */
    public String argString(String key, String fallback) {
        if (args.has(key) && !args.get(key).isJsonNull()) {
            try {
                String value = args.get(key).getAsString();
                return value == null || value.isBlank() ? fallback : value.trim();
            } catch (Exception ignored) {
                return fallback;
            }
        }
        return fallback;
    }

    /**
     * Scans VerityEntity instances in the box from the player's m_20191_() passed through
     * m_82400_(64.0). It returns the first one owned by this player in the order the level lists
     * them, not the closest owned one. If none is owned, the entity with the smallest m_20280_
     * value is returned, even one owned by someone else; the result is empty when the box holds
     * none.
     */
    public Optional<VerityEntity> findVerity() {
        AABB box = player.m_20191_().m_82400_(64.0);
        VerityEntity nearest = null;
        double best = Double.MAX_VALUE;
        for (VerityEntity verity : level.m_45976_(VerityEntity.class, box)) {
            // Entities for which m_213877_() is true are ignored by both the ownership and the
            // distance checks.
            if (verity.m_213877_()) continue;
            Optional<UUID> owner = verity.getOwnerUUID();
            if (owner.isPresent() && owner.get().equals(player.m_20148_())) {
                return Optional.of(verity);
            }
            double dist = verity.m_20280_(player);
            if (dist < best) {
                best = dist;
                nearest = verity;
            }
        }
        return Optional.ofNullable(nearest);
    }
}
