package com.lanrafen.veritybrain.util;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;

import varmite.verity.item.ModItems;

/**
 * Tracks death → respawn consolidation so entities and drops cannot double-exist.
 * Verity is singular: one living entity or one authoritative item inventory slot.
 */
public final class VerityDeathState {

    public static final String DROP_OWNER_KEY = "VerityBrainDropOwner";

    /**
     * Set backed by ConcurrentHashMap, so add, remove and contains need no outside locking.
     */
    private static final Set<UUID> PENDING_RESPAWN_CONSOLIDATION = ConcurrentHashMap.newKeySet();

    private VerityDeathState() {}

    /**
     * Null ids are ignored, and marking the same player twice has no extra effect.
     */
    public static void markPendingConsolidation(UUID playerId) {
        if (playerId != null) {
            PENDING_RESPAWN_CONSOLIDATION.add(playerId);
        }
    }

    public static void clearPendingConsolidation(UUID playerId) {
        if (playerId != null) {
            PENDING_RESPAWN_CONSOLIDATION.remove(playerId);
        }
    }

    public static boolean isPendingConsolidation(UUID playerId) {
        return playerId != null && PENDING_RESPAWN_CONSOLIDATION.contains(playerId);
    }

    /** Tags a ground ItemEntity with the player it belongs to on death. */
    public static void tagDropOwner(ItemEntity drop, UUID ownerId) {
        if (drop != null && ownerId != null) {
            // The owner id is stored under DROP_OWNER_KEY, which shouldDeferGroundSpawn reads
            // back.
            drop.getPersistentData().m_128362_(DROP_OWNER_KEY, ownerId);
        }
    }

    /** True if this Verity drop should not enter the world until the owner respawns. */
    public static boolean shouldDeferGroundSpawn(ItemEntity entity) {
        if (entity == null || entity.m_9236_().m_5776_()) {
            return false;
        }
        // Null entities, other items and drops without an owner tag are never deferred.
        if (!entity.m_32055_().m_150930_(ModItems.VERITY_ITEM.get())) {
            return false;
        }
        CompoundTag tag = entity.getPersistentData();
        if (!tag.m_128403_(DROP_OWNER_KEY)) {
            return false;
        }
        UUID ownerId = tag.m_128342_(DROP_OWNER_KEY);
        // A pending owner defers the drop whether or not that player is currently found on the
        // server.
        if (PENDING_RESPAWN_CONSOLIDATION.contains(ownerId)) {
            return true;
        }
        MinecraftServer server = entity.m_9236_().m_7654_();
        if (server == null) {
            return false;
        }
        ServerPlayer owner = server.m_6846_().m_11259_(ownerId);
        // Otherwise defer only for an owner found on the server with m_6084_ false; an owner who
        // can't be found lets the drop spawn.
        return owner != null && !owner.m_6084_();
    }
}
