/*
 * Chooses which player a Verity entity talks to. It prefers the online owner, then falls back to
 * the closest player in the same server level. It returns null when the entity is removed, is not
 * in a server level, or no players are present.
 */
package com.lanrafen.veritybrain.gemini;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import varmite.verity.entity.custom.VerityEntity;

final class ChatPlayerResolver {
    private ChatPlayerResolver() {}

    static ServerPlayer resolve(VerityEntity verity) {
        if (verity == null || verity.m_213877_()) {
            return null;
        }
        if (!(verity.m_9236_() instanceof ServerLevel level)) {
            return null;
        }

        // Any throwable from the owner lookup is swallowed, so the nearest-player search still
        // runs.
        try {
            Optional<UUID> owner = verity.getOwnerUUID();
            if (owner.isPresent()) {
                ServerPlayer ownerPlayer = level.m_7654_().m_6846_().m_11259_(owner.get());
                if (ownerPlayer != null) {
                    return ownerPlayer;
                }
            }
        } catch (Throwable ignored) {
            // Fall back to the nearest player
        }

        ServerPlayer nearest = null;
        double best = Double.MAX_VALUE;
        for (ServerPlayer player : level.m_6907_()) {
            double dist = player.m_20280_(verity);
            // Strict less-than keeps the first of equally distant players; with distances 9 then
            // 4, the second player wins.
            if (dist < best) {
                best = dist;
                nearest = player;
            }
        }
        return nearest;
    }
}
