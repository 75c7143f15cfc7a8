/*
 * Runs on every living tick and ignores everything but the companion. While she is a passenger on
 * a vehicle that passes the m_6084_ check, it stops her navigation and sets her motion to
 * Vec3.f_82478_ on both sides. The shared ModEvents.followPlayer flag is cleared only when the
 * level's f_46443_ flag is false.
 */
package com.lanrafen.veritybrain.actions;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.event.ModEvents;

/**
 * While Verity is riding a live vehicle, stop follow and navigation and clear her own motion
 * so she stays seated.
 */
@Mod.EventBusSubscriber(modid = "verity_brain")
public final class VerityRideSync {

    private VerityRideSync() {
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        if (!(event.getEntity() instanceof VerityEntity verity)) {
            return;
        }
        if (!verity.m_20159_()) {
            return;
        }
        Entity vehicle = verity.m_20202_();
        if (vehicle == null || !vehicle.m_6084_()) {
            return;
        }
        if (!verity.m_9236_().f_46443_) {
            ModEvents.followPlayer = false;
        }
        verity.m_21573_().m_26573_();
        verity.m_20256_(Vec3.f_82478_);
    }
}
