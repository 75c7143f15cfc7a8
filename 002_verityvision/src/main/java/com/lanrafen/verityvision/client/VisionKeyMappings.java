/*
 * Declares the capture and delete key bindings, limits both to in-game context, groups them under
 * one category and registers them when Forge fires the key registration event on the mod bus.
 * Their defaults are GLFW key codes 71 (G) and 72 (H).
 */
package com.lanrafen.verityvision.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.lanrafen.verityvision.VerityVisionMod;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = VerityVisionMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class VisionKeyMappings {
    public static final String CATEGORY = "key.category." + VerityVisionMod.MOD_ID;

    /**
     * Translation keys come from MOD_ID, so this one is key.verity_vision.capture and CATEGORY is
     * key.category.verity_vision.
     */
    public static final KeyMapping CAPTURE = new KeyMapping(
            "key." + VerityVisionMod.MOD_ID + ".capture",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            71, // G
            CATEGORY);

    public static final KeyMapping DELETE_CAPTURE = new KeyMapping(
            "key." + VerityVisionMod.MOD_ID + ".delete_capture",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            72, // H
            CATEGORY);

    private VisionKeyMappings() {}

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        // VisionKeyHandler polls these same static instances every tick.
        event.register(CAPTURE);
        event.register(DELETE_CAPTURE);
    }
}
