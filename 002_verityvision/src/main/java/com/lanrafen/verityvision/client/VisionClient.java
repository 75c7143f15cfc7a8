/*
 * Builds the mod's settings screen with the Cloth Config library and registers it as the Forge
 * config screen factory during client setup. The first category edits the enabled flag and the
 * Gemini API key, and each entry's save consumer writes its value into VisionConfig. The second
 * category holds read-only usage and multiplayer notes. On save, the whole spec is persisted.
 */
package com.lanrafen.verityvision.client;

import com.lanrafen.verityvision.VerityVisionMod;
import com.lanrafen.verityvision.config.VisionConfig;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

@Mod.EventBusSubscriber(modid = VerityVisionMod.MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class VisionClient {
    private VisionClient() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Forge calls this factory when a config screen is requested, and each call builds a fresh
        // screen from the current config values.
        ModLoadingContext.get().registerExtensionPoint(
                ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory(VisionClient::createConfigScreen));
    }

    /**
     * parent is the screen shown again when this one closes.
     */
    public static Screen createConfigScreen(Screen parent) {
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.m_237113_("Smiley's Better Vision"));
        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        ConfigCategory visionCategory = builder.getOrCreateCategory(Component.m_237113_("Vision AI"));

        // The toggle opens on the current config value; the default of true is used only when the
        // user resets the entry.
        visionCategory.addEntry(entryBuilder
                .startBooleanToggle(Component.m_237113_("Enable Smiley's Better Vision"), VisionConfig.ENABLED.get())
                .setDefaultValue(true)
                .setTooltip(
                        Component.m_237113_(
                                "G saves a HUD-less capture; your next chat message sends it to Verity. "
                                        + "H deletes the current capture. Remap keys in Controls."))
                .setSaveConsumer(VisionConfig.ENABLED::set)
                .build());

        // The field is a plain string entry, so the key is shown as typed. An empty value means no
        // key, and the chat interceptor then refuses to send on the non-multimodal path.
        visionCategory.addEntry(entryBuilder
                .startStrField(Component.m_237113_("Gemini API Key"), VisionConfig.API_KEY.get())
                .setDefaultValue("")
                .setTooltip(
                        Component.m_237113_(
                                "API key from https://aistudio.google.com/apikey. "
                                        + "Not needed when Smiley's Better Brain owns multimodal vision (use Brain's key)."))
                .setSaveConsumer(VisionConfig.API_KEY::set)
                .build());

        // Text descriptions have no save consumer, so nothing in this category changes config.
        ConfigCategory notes = builder.getOrCreateCategory(Component.m_237113_("Server notes"));
        notes.addEntry(entryBuilder
                .startTextDescription(
                        Component.m_237113_(
                                "Multiplayer: install Smiley's Better Vision on the dedicated server and on every "
                                        + "client that will send screenshots. Verity JE is required on both sides. "
                                        + "Recommended: also install Smiley's Better Brain on server and clients so "
                                        + "captures ride along with chat through Brain's multimodal Gemini call."))
                .build());
        notes.addEntry(entryBuilder
                .startTextDescription(
                        Component.m_237113_(
                                "Client controls (Options → Controls): G saves a HUD-less capture for your next chat "
                                        + "line; H discards it. After G, type your message as usual — the screenshot is "
                                        + "sent with that chat turn."))
                .build());
        notes.addEntry(entryBuilder
                .startTextDescription(
                        Component.m_237113_(
                                "Per-client config: config/verity_vision-client.toml. "
                                        + "A Gemini API key here is only needed when Better Brain is not installed; "
                                        + "otherwise Brain's key is used for vision. "
                                        + "Vision processing runs on the sending client; the server coordinates packets "
                                        + "so Verity can respond in multiplayer."))
                .build());

        // Save consumers only set values through the ConfigValue objects; this runnable writes the
        // spec to its toml file.
        builder.setSavingRunnable(() -> VisionConfig.SPEC.save());
        return builder.build();
    }
}
