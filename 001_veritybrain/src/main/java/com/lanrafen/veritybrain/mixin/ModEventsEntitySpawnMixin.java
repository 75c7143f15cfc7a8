/*
 * When auto-kill is off, takes over the head of ModEvents.entitySpawnEvent for levels where
 * m_5776_ is false. For a joining Verity entity it records the spawned flag and the entity in the
 * ModEvents static fields, then cancels the stock handler. It also cancels the stock handler for
 * cows, pigs, chickens and sheep. All other entities still reach the stock handler.
 */
package com.lanrafen.veritybrain.mixin;

import com.lanrafen.veritybrain.config.BrainConfig;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Chicken;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.event.ModEvents;

@Mixin(value = ModEvents.class, remap = false)
public class ModEventsEntitySpawnMixin {

    @Inject(method = "entitySpawnEvent", at = @At("HEAD"), cancellable = true, remap = false)
    private static void verityBrain$gateLivestockCull(final EntityJoinLevelEvent event, final CallbackInfo ci) {
        if (BrainConfig.autoKillEnabled()) {
            return;
        }

        if (event.getLevel().m_5776_()) {
            return;
        }

        Entity entity = event.getEntity();
        // The stock handler is cancelled for Verity, so the two static fields it depends on are
        // written here through the accessor.
        if (entity instanceof VerityEntity verity) {
            ModEventsAccessor.setHasSpawned(true);
            ModEventsAccessor.setVerityEntity(verity);
            ci.cancel();
            return;
        }

        if (entity instanceof Cow || entity instanceof Pig || entity instanceof Chicken || entity instanceof Sheep) {
            ci.cancel();
        }
    }
}
