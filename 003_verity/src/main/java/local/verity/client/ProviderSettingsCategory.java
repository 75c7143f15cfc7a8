/*
 * Builds the YACL category for AI provider, gateway and memory settings, and persists them.
 * create() binds key fields to DirectSettings entries, the gateway toggle and URL to SessionMod
 * values, and the advanced options to BrainConfig. A listener on the mode option switches which of
 * those options are available: key fields in DIRECT mode, gateway fields otherwise. save() writes
 * all three stores, then clears the queued speech and GatewayAccess state.
 */
package local.verity.client;

import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.veritybrain.config.ThinkingLevel;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionDescription;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.api.controller.EnumControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.StringControllerBuilder;
import dev.isxander.yacl3.api.utils.Dimension;
import dev.isxander.yacl3.gui.AbstractWidget;
import dev.isxander.yacl3.gui.YACLScreen;
import dev.isxander.yacl3.gui.controllers.string.StringController;
import dev.isxander.yacl3.gui.controllers.string.StringControllerElement;

import java.util.List;
import java.util.function.Consumer;

import local.verity.direct.DirectSettings;
import local.verity.gateway.GatewayAccess;
import local.verity.gateway.SessionMod;
import local.verity.speech.RussianTts;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Визуальное управление провайдерами ИИ без ручного редактирования файлов. */
public final class ProviderSettingsCategory {
    /**
     * Checked on every call, so labels follow the value current when the screen is built;
     * components already created keep their text.
     */
    private static boolean ru() {
        return Minecraft.m_91087_().m_91102_().m_264236_().startsWith("ru_");
    }

    private static Component label(String ru, String en) {
        return Component.m_237113_(ru() ? ru : en);
    }

    /**
     * fallback serves both as the YACL default and as the value DirectSettings.get returns for a
     * missing key. secret picks the masking controller instead of the plain string one.
     */
    private static Option<String> field(String key, String titleRu, String titleEn, String fallback, boolean secret) {
        Option.Builder<String> builder = Option.<String>createBuilder()
            .name(label(titleRu, titleEn))
            .binding(fallback, () -> DirectSettings.get(key, fallback), v -> DirectSettings.put(key, v));
        return secret ? builder.customController(Secret::new).build()
                : builder.controller(StringControllerBuilder::create).build();
    }

    /**
     * Masks only the displayed text; the real value still goes through the binding to
     * DirectSettings unchanged.
     */
    private static final class Secret extends StringController {
        Secret(Option<String> option) { super(option); }

        @Override public Component formatValue() {
            // The mask keeps the length: a 39-character key shows 39 asterisks, and an empty key
            // shows nothing.
            return Component.m_237113_("*".repeat(getString().length()));
        }

        @Override public AbstractWidget provideWidget(YACLScreen screen, Dimension<Integer> dimension) {
            return new StringControllerElement(this, screen, dimension, false) {
                @Override protected Component getValueText() {
                    return Component.m_237113_("*".repeat(inputField.length()));
                }

                // inputField is the text being edited, so it is swapped to asterisks only for the
                // parent's draw. The finally block restores it even if drawing throws; otherwise
                // the asterisks would replace the real key.
                @Override protected void drawValueText(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
                    String real = inputField;
                    inputField = "*".repeat(real.length());
                    try { super.drawValueText(graphics, mouseX, mouseY, delta); }
                    finally { inputField = real; }
                }
            };
        }
    }

    public static ConfigCategory create() {
        ConfigCategory.Builder category = ConfigCategory.createBuilder().name(label("ИИ и голос", "AI and voice"));
        // Defaults to DIRECT and stores the constant's name under "mode". The formatter labels
        // DIRECT as own keys and every other constant as Gateway.
        Option<DirectSettings.Mode> mode = Option.<DirectSettings.Mode>createBuilder()
            .name(label("Подключение", "Connection"))
            .description(OptionDescription.of(label(
                "Свои ключи: Gemini — диалог, Groq — микрофон, OpenRouter — голос. Шлюз не нужен. Бесплатные API имеют лимиты. Платного резервного провайдера нет.",
                "Own keys: Gemini for dialogue, Groq for microphone, OpenRouter for voice. No gateway required. Free APIs have quotas; no paid fallback.")))
            .binding(DirectSettings.Mode.DIRECT, DirectSettings::mode, v -> DirectSettings.put("mode", v.name()))
            .controller(o -> EnumControllerBuilder.create(o).enumClass(DirectSettings.Mode.class)
                .valueFormatter(v -> v == DirectSettings.Mode.DIRECT
                        ? label("Свои API-ключи", "Own API keys") : label("Шлюз", "Gateway")))
            .build();

        Option<String> gemini = field("gemini", "Ключ Gemini — диалог", "Gemini key — dialogue", "", true);
        Option<String> groq = field("groq", "Ключ Groq — микрофон", "Groq key — microphone", "", true);
        Option<String> router = field("openrouter", "Ключ OpenRouter — голос", "OpenRouter key — voice", "", true);
        Option<String> model = field("gemini_model", "Модель Gemini", "Gemini model", "gemini-3.5-flash-lite", false);
        Option<String> proxy = field("proxy", "HTTP-прокси (необязательно)", "HTTP proxy (optional)", "", false);
        // Unlike the key fields, these two write straight into SessionMod values, which save()
        // persists through SessionMod.SPEC.
        Option<Boolean> localGateway = Option.<Boolean>createBuilder().name(label("Использовать локальный шлюз", "Use local gateway"))
            .binding(false, () -> SessionMod.LOCAL_ENABLED.get(), SessionMod.LOCAL_ENABLED::set)
            .controller(BooleanControllerBuilder::create).build();
        Option<String> url = Option.<String>createBuilder().name(label("Адрес шлюза", "Gateway URL"))
            .binding("http://127.0.0.1:8880/v1", SessionMod.LOCAL_URL::get, SessionMod.LOCAL_URL::set)
            .controller(StringControllerBuilder::create).build();

        // This list drives both availability toggling and insertion into the category, so a new
        // key field must be added here to get both.
        List<Option<?>> keys = List.of(gemini, groq, router, model, proxy);
        // The sets are exclusive: DIRECT enables the key fields and disables both gateway options,
        // and any other mode does the reverse.
        Consumer<DirectSettings.Mode> update = v -> {
            boolean direct = v == DirectSettings.Mode.DIRECT;
            keys.forEach(o -> o.setAvailable(direct));
            localGateway.setAvailable(!direct);
            url.setAvailable(!direct);
        };
        mode.addListener((o, v) -> update.accept(v));
        // Run once with the pending value so availability is right when the screen opens; the
        // listener only covers later changes.
        update.accept(mode.pendingValue());

        category.option(mode);
        keys.forEach(category::option);
        category.option(localGateway).option(url);

        Option<Boolean> memory = Option.<Boolean>createBuilder().name(label("Долговременная память", "Long-term memory"))
            .binding(true, BrainConfig.MEMORY_ENABLED::get, BrainConfig.MEMORY_ENABLED::set)
            .controller(BooleanControllerBuilder::create).build();
        // Slider limited to 10 through 100 in steps of 1, defaulting to 20.
        Option<Integer> history = Option.<Integer>createBuilder().name(label("Сообщений в истории", "Recent messages"))
            .binding(20, BrainConfig.SHORT_TERM_HISTORY_SIZE::get, BrainConfig.SHORT_TERM_HISTORY_SIZE::set)
            .controller(o -> IntegerSliderControllerBuilder.create(o).range(10, 100).step(1)).build();
        Option<ThinkingLevel> thinking = Option.<ThinkingLevel>createBuilder().name(label("Глубина размышлений", "Thinking level"))
            .binding(ThinkingLevel.FAST, BrainConfig.THINKING_LEVEL::get, BrainConfig.THINKING_LEVEL::set)
            .controller(o -> EnumControllerBuilder.create(o).enumClass(ThinkingLevel.class)).build();
        // The group starts collapsed, so memory, history and thinking stay hidden until expanded.
        category.group(OptionGroup.createBuilder()
            .name(label("Дополнительно: память и ответы", "Advanced: memory and replies"))
            .collapsed(true)
            .option(memory).option(history).option(thinking)
            .build());
        return category.build();
    }

    /**
     * BrainConfig.ENABLED is forced to true before BrainConfig.SPEC.save so the flag is written
     * with the rest, whatever the options hold. Speech and gateway state are cleared only after
     * all three stores are saved.
     */
    public static void save() {
        DirectSettings.save();
        SessionMod.SPEC.save();
        BrainConfig.ENABLED.set(true);
        BrainConfig.SPEC.save();
        RussianTts.clearQueue();
        GatewayAccess.clear();
    }
}
