/*
 * Plays WAV bytes as a sound that follows an entity, and keeps one speech sound in the static
 * current field. playTracked queues work with Minecraft's execute, where it stops the earlier
 * sound, builds a SpeechSound and starts a watcher. The future it returns completes when the sound
 * plays out, is replaced or interrupted, or the request goes stale. It fails if the WAV is
 * rejected, the stream cannot open or playback never starts. The watcher's tasks and the sound's
 * own tick both complete that future and set the speaker's talking flag.
 */
package local.verity.speech;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.util.valueproviders.ConstantFloat;
import net.minecraft.world.entity.Entity;

import varmite.verity.Verity;
import varmite.verity.entity.AI.AiAPI;
import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.sounds.ModSounds;

public final class RussianSpeechPlayer {
    /**
     * Set by playTracked's execute task and cleared by interrupt. The watcher compares against it
     * to detect that its sound was replaced.
     */
    private static SpeechSound current;
    /**
     * A single daemon thread drives the polling of every watcher, so leftover polls never keep the
     * JVM alive.
     */
    private static final ScheduledExecutorService MONITOR = Executors.newSingleThreadScheduledExecutor(job -> {
        Thread thread = new Thread(job, "Verity-Speech-Completion");
        thread.setDaemon(true);
        return thread;
    });

    public static void play(byte[] wav, Entity entity) {
        play(wav, entity, () -> true);
    }

    public static void play(byte[] wav, Entity entity, BooleanSupplier currentRequest) {
        playTracked(wav, entity, currentRequest);
    }

    public static CompletableFuture<Void> playTracked(byte[] wav, Entity entity, BooleanSupplier currentRequest) {
        CompletableFuture<Void> finished = new CompletableFuture<>();
        // With no entity there is nothing to follow, so the future completes at once.
        if (entity == null) {
            finished.complete(null);
            return finished;
        }
        Minecraft.m_91087_().execute(() -> {
            // Checked again here because the request may have been superseded while this task
            // waited in the queue.
            if (!currentRequest.getAsBoolean()) {
                finished.complete(null);
                return;
            }
            try {
                // Stopping the previous sound first completes its future and clears its speaker's
                // talking flag before current is overwritten.
                interrupt();
                current = new SpeechSound(entity, wav, finished);
                Minecraft.m_91087_().m_91106_().m_120367_(current);
                watch(current);
            } catch (Exception e) {
                // A rejected WAV reaches the caller through the future, not as a thrown exception.
                finished.completeExceptionally(e);
                Verity.LOGGER.warn("Cannot play Russian speech: {}", e.toString());
            }
        });
        return finished;
    }

    // Polls the sound engine until the sound has played out, been replaced, or failed to start in time.
    private static void watch(SpeechSound sound) {
        // pending keeps at most one check queued at a time. A 25 ms tick that finds one still
        // waiting is skipped.
        AtomicBoolean pending = new AtomicBoolean();
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        ScheduledFuture<?> task = MONITOR.scheduleAtFixedRate(() -> {
            if (sound.finished.isDone() || !pending.compareAndSet(false, true)) return;
            Minecraft.m_91087_().execute(() -> {
                try {
                    if (current != sound) {
                        sound.finished.complete(null);
                    } else if (Minecraft.m_91087_().m_91106_().m_120403_(sound)) {
                        // A true from m_120403_ marks the sound as started. Only a false that
                        // comes after a true counts as played out, so a false before the first
                        // true is not taken as the end.
                        sound.started = true;
                    } else if (sound.started) {
                        sound.finished.complete(null);
                        if(sound.speaker instanceof VerityEntity e) e.clientIsTalking = false;
                    } else if (System.nanoTime() > deadline) {
                        // If m_120403_ has never returned true, the future fails once five seconds
                        // have passed since watch began.
                        sound.finished.completeExceptionally(new IOException("Speech playback did not start"));
                    }
                } finally {
                    pending.set(false);
                }
            });
        }, 25, 25, TimeUnit.MILLISECONDS);
        // However the future ends, whether here, in m_7788_, in interrupt or by a stream error,
        // polling is cancelled. Passing false lets a check that is already running finish.
        sound.finished.whenComplete((value, error) -> task.cancel(false));
    }

    /**
     * Does nothing when no sound is current. Otherwise it passes the sound to m_120399_, completes
     * its future normally and clears its speaker's talking flag.
     */
    public static void interrupt() {
        if (current != null) {
            Minecraft.m_91087_().m_91106_().m_120399_(current);
            current.finished.complete(null);
            if(current.speaker instanceof VerityEntity e) e.clientIsTalking = false;
            current = null;
        }
    }

    private static final class SpeechSound extends AbstractTickableSoundInstance {
        final Entity speaker;
        final byte[] wav;
        int ticks;
        final int durationTicks;
        final CompletableFuture<Void> finished;
        boolean started;

        SpeechSound(Entity speaker, byte[] wav, CompletableFuture<Void> finished) throws Exception {
            super(ModSounds.INTRODUCTION.get(), SoundSource.VOICE, RandomSource.m_216327_());
            this.speaker = speaker;
            this.wav = wav;
            this.finished = finished;
            try (AudioInputStream stream = AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav))) {
                AudioFormat format = stream.getFormat();
                // Accepts only signed 16-bit little-endian mono PCM from 8 to 48 kHz. Anything
                // else throws, and playTracked then fails its future.
                if (!format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED)
                    || format.getSampleSizeInBits() != 16
                    || format.getChannels() != 1
                    || format.isBigEndian()
                    || format.getSampleRate() < 8_000
                    || format.getSampleRate() > 48_000) {
                    throw new IOException("Expected mono PCM16 WAV");
                }
                // Ticks are the seconds of audio times 20, rounded up, plus 20 ticks of slack,
                // with a cap of 4,820. For 76,800 frames at 24,000 Hz, 3.2 s gives 64 ticks, so
                // the result is 84.
                durationTicks = Math.min(4_820,
                    (int) Math.ceil(stream.getFrameLength() / format.getFrameRate() * 20) + 20);
            }
            f_119573_ = 1.0F;
            f_119574_ = 1.0F;
            f_119580_ = SoundInstance.Attenuation.LINEAR;
            updatePosition();
        }

        // Replaces the resolved sound with a streamed entry so the WAV data comes from getStream.
        @Override
        public WeighedSoundEvents m_6775_(SoundManager manager) {
            WeighedSoundEvents resolved = super.m_6775_(manager);
            f_119570_ = new Sound("verity:server_speech", ConstantFloat.m_146458_(1), ConstantFloat.m_146458_(1),
                1, Sound.Type.FILE, true, false, 32);
            return resolved;
        }

        @Override
        public CompletableFuture<AudioStream> getStream(SoundBufferLibrary library, Sound sound, boolean looping) {
            try {
                // Each call opens a new stream over the same bytes, because the constructor closed
                // the one it read.
                AudioInputStream input = AudioSystem.getAudioInputStream(new ByteArrayInputStream(wav));
                return CompletableFuture.completedFuture(new AudioStream() {
                    @Override
                    public AudioFormat m_6206_() {
                        return input.getFormat();
                    }

                    @Override
                    public ByteBuffer m_7118_(int size) throws IOException {
                        // Reads at most 262,144 bytes per call whatever size is asked for. At the
                        // end of the data it returns fewer bytes, and an empty buffer once nothing
                        // is left.
                        byte[] bytes = input.readNBytes(Math.min(size, 262_144));
                        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length)
                            .order(ByteOrder.nativeOrder());
                        buffer.put(bytes).flip();
                        return buffer;
                    }

                    @Override
                    public void close() throws IOException {
                        input.close();
                    }
                });
            } catch (Exception e) {
                finished.completeExceptionally(e);
                return CompletableFuture.failedFuture(e);
            }
        }

        private void updatePosition() {
            f_119575_ = speaker.m_20185_();
            f_119576_ = speaker.m_20188_();
            f_119577_ = speaker.m_20189_();
        }

        @Override
        public void m_7788_() {
            // The pre-increment stops the sound on the tick after durationTicks: with 84, the 85th
            // call ends it. The cancel flag and m_213877_ can end it earlier.
            if (AiAPI.cancelCurrentSpeech || speaker.m_213877_() || ++ticks > durationTicks) {
                m_119609_();
                // Completing here, not only in the watcher, cancels polling as soon as the sound
                // stops itself.
                finished.complete(null);
                if(speaker instanceof VerityEntity e) e.clientIsTalking = false;
            } else {
                updatePosition();
                if(speaker instanceof VerityEntity e) e.clientIsTalking = true;
            }
        }
    }
}
