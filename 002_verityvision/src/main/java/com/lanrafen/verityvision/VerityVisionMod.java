/*
 * Forge constructs this entry point for the mod ID. It registers the sound events and a
 * common-setup listener on the mod event bus, and registers the client config spec as
 * verity_vision-client.toml.
 */
package com.lanrafen.verityvision;

import com.lanrafen.verityvision.config.VisionConfig;
import com.lanrafen.verityvision.network.VisionNetwork;
import com.lanrafen.verityvision.sound.ModSounds;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(VerityVisionMod.MOD_ID)
public class VerityVisionMod {
    public static final String MOD_ID = "verity_vision";

    public VerityVisionMod() {
        var bus = FMLJavaModLoadingContext.get();
        ModSounds.SOUND_EVENTS.register(bus.getModEventBus());
        bus.getModEventBus().addListener(this::commonSetup);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, VisionConfig.SPEC, MOD_ID + "-client.toml");
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers network registration to the main thread after the parallel setup
        // phase, rather than running it inside the event handler.
        event.enqueueWork(VisionNetwork::register);
    }
}
