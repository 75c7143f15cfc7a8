/*
 * Client-only setup that seeds the preferred language from the game's language code and registers
 * a Cloth Config screen for the mod's settings. createConfigScreen builds four categories whose
 * entries read BrainConfig values at build time. Edits are written back through per-entry save
 * consumers, then the whole spec is saved. A new screen is built on every call, so each opening
 * shows the current values.
 */
package com.lanrafen.veritybrain.client;

import com.lanrafen.veritybrain.config.AiProvider;
import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.veritybrain.config.ThinkingLevel;
import com.lanrafen.veritybrain.localization.BrainLocale;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Listens on the mod event bus, and only on the client distribution, because it calls Minecraft
 * client classes.
 */
@Mod.EventBusSubscriber(modid = "verity_brain", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class BrainClient {
    private BrainClient() {
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // enqueueWork defers this to the main thread after parallel setup. What happens to an
        // unsupported code is left to applyInitialLanguageFromGame.
        event.enqueueWork(() -> BrainConfig.applyInitialLanguageFromGame(
                Minecraft.m_91087_().m_91102_().m_264236_()));
        // Registers a factory, so the mod list's config button opens createConfigScreen with the
        // current screen as parent.
        ModLoadingContext.get().registerExtensionPoint(
                ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory(BrainClient::createConfigScreen)
        );
    }

    /**
     * parent is the screen shown again when this one closes.
     */
    public static Screen createConfigScreen(Screen parent) {
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(Component.m_237113_("Pebble's Better Brain"));

        ConfigEntryBuilder entryBuilder = builder.entryBuilder();

        ConfigCategory brain = builder.getOrCreateCategory(Component.m_237113_("Gemini Text AI"));
        // The toggle starts from the stored ENABLED value. setDefaultValue only sets what the
        // reset button restores, never the stored value.
        brain.addEntry(entryBuilder.startBooleanToggle(
                        Component.m_237113_("Enable Pebble's Better Brain"),
                        BrainConfig.ENABLED.get()
                )
                .setDefaultValue(true)
                .setTooltip(Component.m_237113_("When enabled, Verity uses Better Brain's selected chat provider instead of stock Verity JE routing."))
                .setSaveConsumer(BrainConfig.ENABLED::set)
                .build());

        // String fields in this screen store whatever text is entered; nothing is trimmed or
        // validated here.
        brain.addEntry(entryBuilder.startStrField(Component.m_237113_("Gemini API Key"), BrainConfig.API_KEY.get())
                .setDefaultValue("")
                .setTooltip(Component.m_237113_("Primary API key from https://aistudio.google.com/apikey. Used for Gemini chat and for screenshot/vision turns even when Groq is selected in Experimental. Optional fallback keys can be set in the Experimental tab."))
                .setSaveConsumer(BrainConfig.API_KEY::set)
                .build());

        // The name provider receives the enum as a generic value, hence the cast before
        // displayName().
        brain.addEntry(entryBuilder.startEnumSelector(
                        Component.m_237113_("Thinking level"),
                        ThinkingLevel.class,
                        BrainConfig.THINKING_LEVEL.get()
                )
                .setDefaultValue(ThinkingLevel.BALANCED)
                .setEnumNameProvider(level -> Component.m_237113_(((ThinkingLevel) level).displayName()))
                .setTooltip(Component.m_237113_("Gemini only. Fast = quickest replies (minimal thinking). Balanced = default. Smart = deeper reasoning, may be slower."))
                .setSaveConsumer(BrainConfig.THINKING_LEVEL::set)
                .build());

        // The slider is bounded to 5 through 20, with 10 as its reset value.
        brain.addEntry(entryBuilder.startIntSlider(
                        Component.m_237113_("Short-term memory (messages)"),
                        BrainConfig.SHORT_TERM_HISTORY_SIZE.get(), 5, 20)
                .setDefaultValue(10)
                .setTooltip(Component.m_237113_("How many recent chat messages Verity remembers across world restarts. Long-term memory is always enabled."))
                .setSaveConsumer(BrainConfig.SHORT_TERM_HISTORY_SIZE::set)
                .build());

        ConfigCategory language = builder.getOrCreateCategory(Component.m_237113_("Language"));
        language.addEntry(entryBuilder.startTextDescription(Component.m_237113_(
                        "Sets the language for Better Brain scripted lines and Verity reply hints. On first launch this defaults to your Minecraft language when supported."))
                .build());
        // The reset default comes from the game's language code at the moment the screen is built,
        // so it can differ from the stored PREFERRED_LANGUAGE.
        language.addEntry(entryBuilder.startEnumSelector(
                        Component.m_237113_("Preferred language"),
                        BrainLocale.class,
                        BrainConfig.PREFERRED_LANGUAGE.get()
                )
                .setDefaultValue(BrainLocale.fromLanguageCode(
                        Minecraft.m_91087_().m_91102_().m_264236_()))
                .setEnumNameProvider(locale -> Component.m_237113_(((BrainLocale) locale).displayName()))
                .setTooltip(Component.m_237113_("English, Spanish, Portuguese, German, or French."))
                .setSaveConsumer(BrainConfig.PREFERRED_LANGUAGE::set)
                .build());

        ConfigCategory experimental = builder.getOrCreateCategory(Component.m_237113_("Experimental"));
        // Reset restores true here, while Peaceful Mode below resets to false.
        experimental.addEntry(entryBuilder.startBooleanToggle(
                        Component.m_237113_("Auto-kill livestock"),
                        BrainConfig.AUTO_KILL_ENABLED.get()
                )
                .setDefaultValue(true)
                .setTooltip(Component.m_237113_("When on, Verity culls cows, pigs, chickens, and sheep on spawn like stock Verity. When off, that culling is disabled."))
                .setSaveConsumer(BrainConfig.AUTO_KILL_ENABLED::set)
                .build());
        experimental.addEntry(entryBuilder.startBooleanToggle(
                        Component.m_237113_("Peaceful Mode"),
                        BrainConfig.PEACEFUL_MODE.get()
                )
                .setDefaultValue(false)
                .setTooltip(Component.m_237113_("Disables horror story progression (no \"something is coming\" warnings), demon transformation, and karma changes. Verity stays friendly."))
                .setSaveConsumer(BrainConfig.PEACEFUL_MODE::set)
                .build());
        experimental.addEntry(entryBuilder.startTextDescription(Component.m_237113_(
                        "API key cycling: if Gemini returns HTTP 429 (rate limit), Better Brain automatically retries with the next configured key.")).build());
        // Both fallback key fields reset to empty and follow the same direct save pattern as the
        // primary key.
        experimental.addEntry(entryBuilder.startStrField(Component.m_237113_("Gemini API Key (fallback 1)"),
                        BrainConfig.API_KEY_FALLBACK_1.get())
                .setDefaultValue("")
                .setTooltip(Component.m_237113_("Optional. Used when the primary Gemini API key is rate limited."))
                .setSaveConsumer(BrainConfig.API_KEY_FALLBACK_1::set)
                .build());
        experimental.addEntry(entryBuilder.startStrField(Component.m_237113_("Gemini API Key (fallback 2)"),
                        BrainConfig.API_KEY_FALLBACK_2.get())
                .setDefaultValue("")
                .setTooltip(Component.m_237113_("Optional. Used when the primary and first fallback keys are rate limited."))
                .setSaveConsumer(BrainConfig.API_KEY_FALLBACK_2::set)
                .build());
        experimental.addEntry(entryBuilder.startTextDescription(Component.m_237113_(
                        "Groq and Ollama are experimental. Screenshot/vision turns still use Gemini (those providers are text-only here). "
                                + "Google Search grounding is Gemini-only, paid-tier only, and may be slower but smarter.")).build());
        // The selector starts from BrainConfig.activeProvider() rather than AI_PROVIDER.get(),
        // while saving writes AI_PROVIDER. Saving without changes therefore stores whatever
        // activeProvider() returned.
        experimental.addEntry(entryBuilder.startEnumSelector(
                        Component.m_237113_("Chat provider"),
                        AiProvider.class,
                        BrainConfig.activeProvider()
                )
                .setDefaultValue(AiProvider.GEMINI)
                .setEnumNameProvider(provider -> Component.m_237113_(((AiProvider) provider).displayName()))
                .setTooltip(Component.m_237113_("Gemini is recommended. Groq needs an API key. Ollama needs a local OpenAI-compatible endpoint."))
                .setSaveConsumer(BrainConfig.AI_PROVIDER::set)
                .build());
        experimental.addEntry(entryBuilder.startStrField(Component.m_237113_("Groq API Key"),
                        BrainConfig.GROQ_API_KEY.get())
                .setDefaultValue("")
                .setTooltip(Component.m_237113_("API key from https://console.groq.com/keys. Required when Chat provider is Groq."))
                .setSaveConsumer(BrainConfig.GROQ_API_KEY::set)
                .build());
        // Reset restores false, so a fresh reset never enables this option.
        experimental.addEntry(entryBuilder.startBooleanToggle(
                        Component.m_237113_("Google Search grounding (Paid only)"),
                        BrainConfig.GOOGLE_SEARCH_ENABLED.get()
                )
                .setDefaultValue(false)
                .setTooltip(Component.m_237113_("Gemini paid tier only. Free-tier keys will fail while this is on. Lets Verity use Google Search when answering; may be slower but smarter. Ignored for Groq/Ollama."))
                .setSaveConsumer(BrainConfig.GOOGLE_SEARCH_ENABLED::set)
                .build());
        // Reset restores a local default URL, and the text is stored as typed, including any
        // trailing slash.
        experimental.addEntry(entryBuilder.startStrField(Component.m_237113_("Ollama base URL"),
                        BrainConfig.OLLAMA_BASE_URL.get())
                .setDefaultValue("http://127.0.0.1:11434/v1/")
                .setTooltip(Component.m_237113_("OpenAI-compatible base URL (Ollama or LiteLLM). Used when Chat provider is Ollama."))
                .setSaveConsumer(BrainConfig.OLLAMA_BASE_URL::set)
                .build());
        experimental.addEntry(entryBuilder.startStrField(Component.m_237113_("Ollama model"),
                        BrainConfig.OLLAMA_MODEL.get())
                .setDefaultValue("llama3.2")
                .setTooltip(Component.m_237113_("Model id for the Ollama chat/completions endpoint."))
                .setSaveConsumer(BrainConfig.OLLAMA_MODEL::set)
                .build());

        // This category holds only text descriptions, so it adds nothing to what is saved.
        ConfigCategory notes = builder.getOrCreateCategory(Component.m_237113_("Server notes"));
        notes.addEntry(entryBuilder.startTextDescription(Component.m_237113_(
                        "Multiplayer: install Pebble's Better Brain on the dedicated server and on every client. "
                                + "Verity JE is required on both sides. Gemini chat runs on the server \u2014 put your API key in "
                                + "config/verity_brain-common.toml on the machine hosting the dedicated server."))
                .build());
        notes.addEntry(entryBuilder.startTextDescription(Component.m_237113_(
                        "Clients need the mod for privacy consent popups and optional Better Voice TTS dedupe. "
                                + "Pair with Pebble's Better Voice (TTS) and Pebble's Better Vision (screenshots) on clients "
                                + "for the full experience."))
                .build());
        notes.addEntry(entryBuilder.startTextDescription(Component.m_237113_(
                        "Server-only settings live in config/verity_brain-server.toml (privileged admin tools, privacy cooldowns). "
                                + "Use /veritybrain admin status|enable|disable (OP level 2) to toggle runtime admin tools."))
                .build());
        notes.addEntry(entryBuilder.startTextDescription(Component.m_237113_(
                        "Commands: /veritybrain history clear \u2014 reset Verity short-term chat history; "
                                + "/veritybrain history prune-petnames \u2014 remove pet-name contaminated turns; "
                                + "/veritybrain memory clear \u2014 OP level 2, wipe long-term memories."))
                .build());

        // Persists the BrainConfig.SPEC values that the save consumers above have set.
        builder.setSavingRunnable(() -> BrainConfig.SPEC.save());

        // Nothing is kept after building, so each opening gets fresh entries.
        return builder.build();
    }
}
