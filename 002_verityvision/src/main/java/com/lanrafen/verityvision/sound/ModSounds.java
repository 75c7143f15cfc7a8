/*
 * Declares the mod's sound-event deferred register and one sound, registered under the id
 * "shutter" in the mod's namespace. The register holds only suppliers until Forge fires
 * registration, and SHUTTER resolves to the sound only after that.
 */
package com.lanrafen.verityvision.sound;

import com.lanrafen.verityvision.VerityVisionMod;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, VerityVisionMod.MOD_ID);

    public static final RegistryObject<SoundEvent> SHUTTER =
            SOUND_EVENTS.register("shutter",
                    () -> SoundEvent.m_262824_(new ResourceLocation(VerityVisionMod.MOD_ID, "shutter")));

    private ModSounds() {
    }
}
