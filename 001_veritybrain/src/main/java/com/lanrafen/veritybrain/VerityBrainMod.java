/*
 * Registers the mod's common and server config specs, queues BrainNetwork.register for common
 * setup, and subscribes itself plus VerityDeathRespawnEvents to the Forge event bus. Its two event
 * handlers empty four pending-state holders: one player's entries at logout, and everyone's when
 * the server stops.
 */
package com.lanrafen.veritybrain;

import com.lanrafen.veritybrain.actions.PendingBrainResults;
import com.lanrafen.veritybrain.actions.PendingPrivilegedActionStore;
import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.veritybrain.config.PrivilegedConfig;
import com.lanrafen.veritybrain.event.VerityDeathRespawnEvents;
import com.lanrafen.veritybrain.network.BrainNetwork;
import com.lanrafen.veritybrain.privacy.PendingPrivacyRequestStore;
import com.lanrafen.veritybrain.privacy.SensitiveTurnGuard;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod(VerityBrainMod.MOD_ID)
public class VerityBrainMod {
    public static final String MOD_ID = "verity_brain";

    public VerityBrainMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, BrainConfig.SPEC, "verity_brain-common.toml");
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, PrivilegedConfig.SPEC, "verity_brain-server.toml");
        FMLJavaModLoadingContext.get().getModEventBus().addListener(this::onCommonSetup);
        // Registering the instance picks up the two @SubscribeEvent methods below; registering the
        // class on the next line hooks only that class's static handlers.
        MinecraftForge.EVENT_BUS.register(this);
        MinecraftForge.EVENT_BUS.register(VerityDeathRespawnEvents.class);
    }

    private void onCommonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers the call to the main thread after the parallel setup pass, so network
        // registration does not run concurrently with other mods' setup.
        event.enqueueWork(BrainNetwork::register);
    }

    @SubscribeEvent
    public void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only a ServerPlayer is cleared; each store is keyed by its m_20148_() value, so nothing
        // pending from this session is left for a later login.
        if (event.getEntity() instanceof ServerPlayer player) {
            PendingPrivilegedActionStore.clear(player.m_20148_());
            PendingPrivacyRequestStore.clear(player.m_20148_());
            PendingBrainResults.clear(player.m_20148_());
            SensitiveTurnGuard.clear(player.m_20148_());
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Clears at shutdown so pending state for every player, including those still online, does
        // not outlive the server.
        PendingPrivilegedActionStore.clearAll();
        PendingPrivacyRequestStore.clearAll();
        PendingBrainResults.clear();
        SensitiveTurnGuard.clearAll();
    }
}
