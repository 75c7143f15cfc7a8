// Stand-in for the base mod's client side: client setup (the mod's config screen factory), the
// PlayTtsPayload handler that hands a line to AiAPI.playTTS, the stock speech sound that plays a WAV
// at the speaker through the sound manager, and the unified YACL settings screen: the base mod's own
// "Verity" category plus, when the 003 part is installed, its ProviderSettingsCategory (found by
// reflection, since the base mod does not depend on it).
package varmite.verity;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.controller.BooleanControllerBuilder;
import dev.isxander.yacl3.api.controller.IntegerSliderControllerBuilder;
import dev.isxander.yacl3.api.controller.StringControllerBuilder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CompletableFuture;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.ConstantFloat;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

import varmite.verity.entity.AI.AiAPI;
import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.network.PlayTtsPayload;
import varmite.verity.sounds.ModSounds;

public final class VerityClient {
    /** The 003 part's settings category, joined to the unified screen when that part is present. */
    private static final String PROVIDER_CATEGORY = "local.verity.client.ProviderSettingsCategory";

    private static SpeechSound current;

    private VerityClient() {}

    public static void clientSetup(FMLClientSetupEvent event) {
        ModLoadingContext.get().registerExtensionPoint(
                ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory(VerityClient::createYACLScreen));
    }

    /** The unified settings screen; saving writes the base config, then the 003 part's settings. */
    public static Screen createYACLScreen(Screen parent) {
        Class<?> provider = providerCategory();
        YetAnotherConfigLib.Builder builder = YetAnotherConfigLib.createBuilder()
                .title(Component.m_237113_("Verity"))
                .category(verityCategory());
        if (provider != null) {
            ConfigCategory category = (ConfigCategory) invoke(provider, "create");
            if (category != null) {
                builder = builder.category(category);
            }
        }
        builder = builder.save(() -> {
            VerityConfig.SPEC.save();
            if (provider != null) {
                invoke(provider, "save");
            }
        });
        return builder.build().generateScreen(parent);
    }

    private static ConfigCategory verityCategory() {
        return ConfigCategory.createBuilder()
                .name(Component.m_237113_("Verity"))
                .option(Option.<String>createBuilder()
                        .name(Component.m_237113_("Name"))
                        .binding("Verity", VerityConfig.VERITY_CUSTOM_NAME::get, VerityConfig.VERITY_CUSTOM_NAME::set)
                        .controller(StringControllerBuilder::create)
                        .build())
                .option(Option.<String>createBuilder()
                        .name(Component.m_237113_("Personality"))
                        .binding("normal", VerityConfig.PERSONALITY::get, VerityConfig.PERSONALITY::set)
                        .controller(StringControllerBuilder::create)
                        .build())
                .option(Option.<Integer>createBuilder()
                        .name(Component.m_237113_("Story days"))
                        .binding(5, VerityConfig.DAY_COUNT::get, VerityConfig.DAY_COUNT::set)
                        .controller(o -> IntegerSliderControllerBuilder.create(o).range(1, 30).step(1))
                        .build())
                .option(Option.<Boolean>createBuilder()
                        .name(Component.m_237113_("Speak replies"))
                        .binding(true, VerityConfig.USE_TTS::get, VerityConfig.USE_TTS::set)
                        .controller(BooleanControllerBuilder::create)
                        .build())
                .option(Option.<Boolean>createBuilder()
                        .name(Component.m_237113_("Immersive mode"))
                        .binding(false, VerityConfig.IMMERSIVE_MODE::get, VerityConfig.IMMERSIVE_MODE::set)
                        .controller(BooleanControllerBuilder::create)
                        .build())
                .option(Option.<String>createBuilder()
                        .name(Component.m_237113_("Groq API key"))
                        .binding("", VerityConfig.GROQ_API_KEY::get, VerityConfig.GROQ_API_KEY::set)
                        .controller(StringControllerBuilder::create)
                        .build())
                .build();
    }

    private static Class<?> providerCategory() {
        try {
            return Class.forName(PROVIDER_CATEGORY, true, VerityClient.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError absent) {
            return null;
        }
    }

    private static Object invoke(Class<?> type, String name) {
        try {
            Method method = type.getMethod(name);
            return method.invoke(null);
        } catch (ReflectiveOperationException e) {
            Verity.LOGGER.warn("Settings category {}.{} failed: {}", type.getSimpleName(), name, String.valueOf(e.getCause() != null ? e.getCause() : e));
            return null;
        }
    }

    /** Client side of PlayTtsPayload: speaks the line as the entity with that id. */
    public static void handlePlayTts(PlayTtsPayload msg) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        Entity entity = level == null ? null : level.m_6815_(msg.entityId());
        VerityEntity verity = entity instanceof VerityEntity v ? v : null;
        AiAPI.playTTS(msg.text(), mc.f_91074_, verity);
    }

    /** Plays WAV bytes at the speaker, replacing any stock speech still playing. */
    public static void playSpeech(byte[] wav, Entity speaker, String text) {
        try {
            stopSpeech();
            current = new SpeechSound(speaker, wav);
            Minecraft.m_91087_().m_91106_().m_120367_(current);
        } catch (Exception e) {
            Verity.LOGGER.warn("Cannot play speech: {}", e.toString());
            System.out.println("[Verity TTS] " + text);
        }
    }

    public static void stopSpeech() {
        if (current != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(current);
            if (current.speaker instanceof VerityEntity e) e.clientIsTalking = false;
            current = null;
        }
    }

    /** A streamed sound that follows the speaker and stops on cancel, removal or its length. */
    private static final class SpeechSound extends AbstractTickableSoundInstance {
        final Entity speaker;
        final byte[] wav;
        final int durationTicks;
        int ticks;

        SpeechSound(Entity speaker, byte[] wav) throws Exception {
            super(ModSounds.INTRODUCTION.get(), SoundSource.VOICE, RandomSource.m_216327_());
            this.speaker = speaker;
            this.wav = wav;
            try (AudioInputStream stream = AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav))) {
                AudioFormat format = stream.getFormat();
                durationTicks = (int) Math.ceil(stream.getFrameLength() / format.getFrameRate() * 20) + 20;
            }
            f_119573_ = 1.0F;
            f_119574_ = 1.0F;
            f_119580_ = SoundInstance.Attenuation.LINEAR;
            follow();
        }

        @Override
        public WeighedSoundEvents m_6775_(SoundManager manager) {
            WeighedSoundEvents resolved = super.m_6775_(manager);
            f_119570_ = new Sound("verity:speech", ConstantFloat.m_146458_(1), ConstantFloat.m_146458_(1),
                    1, Sound.Type.FILE, true, false, 32);
            return resolved;
        }

        @Override
        public CompletableFuture<AudioStream> getStream(SoundBufferLibrary library, Sound sound, boolean looping) {
            try {
                AudioInputStream input = AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav));
                return CompletableFuture.completedFuture(new AudioStream() {
                    @Override
                    public AudioFormat m_6206_() {
                        return input.getFormat();
                    }

                    @Override
                    public ByteBuffer m_7118_(int size) throws IOException {
                        byte[] bytes = input.readNBytes(Math.min(size, 262_144));
                        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
                        buffer.put(bytes).flip();
                        return buffer;
                    }

                    @Override
                    public void close() throws IOException {
                        input.close();
                    }
                });
            } catch (Exception e) {
                return CompletableFuture.failedFuture(e);
            }
        }

        private void follow() {
            f_119575_ = speaker.m_20185_();
            f_119576_ = speaker.m_20188_();
            f_119577_ = speaker.m_20189_();
        }

        @Override
        public void m_7788_() {
            if (AiAPI.cancelCurrentSpeech || speaker.m_213877_() || ++ticks > durationTicks) {
                m_119609_();
                if (speaker instanceof VerityEntity e) e.clientIsTalking = false;
                if (current == this) current = null;
            } else {
                follow();
                if (speaker instanceof VerityEntity e) e.clientIsTalking = true;
            }
        }
    }
}
