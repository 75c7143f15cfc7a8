/*
 * Two Forge event handlers record, on the server only, that a dying player is losing a Verity
 * item. The death handler marks the player's UUID for pending consolidation if they carry the
 * item. The drops handler tags each dropped Verity item entity with that UUID and marks the player
 * too.
 */
package com.lanrafen.veritybrain.event;

import com.lanrafen.veritybrain.util.VerityDeathState;
import com.lanrafen.veritybrain.util.VerityItemHelper;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import varmite.verity.item.ModItems;

public final class VerityDeathRespawnEvents {
    @SubscribeEvent
    public static void onPlayerDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Returns early on a client-side level, so state is only recorded on the logical server.
        if (player.m_9236_().m_5776_()) {
            return;
        }
        // Marks from the inventory check alone, even if no matching drop entity is listed later.
        if (VerityItemHelper.hasVerityItem(player)) {
            VerityDeathState.markPendingConsolidation(player.m_20148_());
        }
    }

    @SubscribeEvent
    public static void onPlayerDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (player.m_9236_().m_5776_()) {
            return;
        }

        // Null entries in the drop list are skipped.
        for (ItemEntity drop : event.getDrops()) {
            if (drop == null) {
                continue;
            }
            // Compares each dropped stack's item with the Verity item; the owner tag lets later
            // code link the entity back to the dead player.
            if (drop.m_32055_().m_150930_(ModItems.VERITY_ITEM.get())) {
                VerityDeathState.tagDropOwner(drop, player.m_20148_());
                VerityDeathState.markPendingConsolidation(player.m_20148_());
            }
        }
    }
}
