// Stand-in for the base mod's sound register: the sound events the parts name (INTRODUCTION, which
// 003's speech player uses as the carrier event for streamed speech), registered under verity:*.
package varmite.verity.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "verity");

    public static final RegistryObject<SoundEvent> INTRODUCTION =
            SOUND_EVENTS.register("introduction",
                    () -> SoundEvent.m_262824_(new ResourceLocation("verity", "introduction")));

    private ModSounds() {}
}
