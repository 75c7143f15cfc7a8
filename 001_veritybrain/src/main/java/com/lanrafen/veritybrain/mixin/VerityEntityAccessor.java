/*
 * Exposes the hasTriggeredDay2 field of VerityEntity as an instance getter and setter.
 * VerityEntityPeacefulMixin casts the entity to this interface to use them.
 */
package com.lanrafen.veritybrain.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import varmite.verity.entity.custom.VerityEntity;

@Mixin(value = VerityEntity.class, remap = false)
public interface VerityEntityAccessor {

    @Accessor("hasTriggeredDay2")
    boolean verityBrain$getHasTriggeredDay2();

    @Accessor("hasTriggeredDay2")
    void verityBrain$setHasTriggeredDay2(boolean value);
}
