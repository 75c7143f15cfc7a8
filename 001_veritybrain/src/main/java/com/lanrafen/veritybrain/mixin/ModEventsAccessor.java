/*
 * Exposes static fields of ModEvents to the other mixins: the current Verity entity, the idle chat
 * countdown, the follow flag and the spawned flag. Mixin supplies the real bodies, so the
 * AssertionError bodies only run if that generation did not take place.
 */
package com.lanrafen.veritybrain.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.event.ModEvents;

@Mixin(value = ModEvents.class, remap = false)
public interface ModEventsAccessor {

    @Accessor("verityEntity")
    static VerityEntity getVerityEntity() {
        throw new AssertionError();
    }

    @Accessor("idleChatTimer")
    static int getIdleChatTimer() {
        throw new AssertionError();
    }

    @Accessor("idleChatTimer")
    static void setIdleChatTimer(int value) {
        throw new AssertionError();
    }

    @Accessor("followPlayer")
    static void setFollowPlayer(boolean value) {
        throw new AssertionError();
    }

    @Accessor("verityEntity")
    static void setVerityEntity(VerityEntity entity) {
        throw new AssertionError();
    }

    @Accessor("hasSpawned")
    static void setHasSpawned(boolean value) {
        throw new AssertionError();
    }
}
