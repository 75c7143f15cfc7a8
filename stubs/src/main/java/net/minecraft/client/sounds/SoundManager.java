// Stand-in for Minecraft's SoundManager and its sound engine: knows the sound events that the
// assets' sounds.json files list, and plays a sound instance by resolving it, opening its audio
// (a file from the assets, or the instance's own stream) and writing what it plays to a WAV file in
// its output folder, one file per playing. A playing sound stays active for its length, counted
// in client ticks (50 ms each); tickable sounds are ticked meanwhile and may stop themselves.
package net.minecraft.client.sounds;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.valueproviders.ConstantFloat;

public class SoundManager {
    /**
     * This is a 64 MiB cap on the audio read for each playing, since this stub buffers it all to
     * write a file rather than streaming it to a sound device. The loop checks the size before
     * each 65,536-byte read, so longer audio is cut just past the cap.
     */
    private static final int MAX_BYTES = 64 << 20;

    private final Path outDir;
    private final Consumer<String> out;
    private final SoundBufferLibrary library = new SoundBufferLibrary();
    private final Map<ResourceLocation, WeighedSoundEvents> registry = new HashMap<>();
    private final Set<String> loadedNamespaces = new HashSet<>();
    private final Map<SoundInstance, Playing> playing = new LinkedHashMap<>();
    private int counter;

    private static final class Playing {
        double remainingMs;

        Playing(double remainingMs) {
            this.remainingMs = remainingMs;
        }
    }

    // host: a sound manager writing to {@code outDir} and announcing each sound played through {@code out};
    // problems (unknown events, unreadable audio) go to the error log, as the game logs them.
    public SoundManager(Path outDir, Consumer<String> out) {
        this.outDir = outDir;
        this.out = out;
    }

    /** getSoundEvent: the sounds listed for the event in the assets' sounds.json files, or null. */
    public synchronized WeighedSoundEvents getSoundEvent(ResourceLocation location) {
        // The namespace is marked loaded before it is read, so sound definitions load lazily on
        // the first lookup in each namespace, where the game loads them all on resource reload. A
        // namespace whose sounds.json fails to load is not retried.
        if (loadedNamespaces.add(location.m_135827_())) load(location.m_135827_());
        return registry.get(location);
    }

    /** Reads every assets/<namespace>/sounds.json on the class path. */
    private void load(String namespace) {
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = SoundManager.class.getClassLoader();
            Enumeration<URL> files = loader.getResources("assets/" + namespace + "/sounds.json");
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject events = JsonParser.parseReader(reader).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> event : events.entrySet()) {
                        ResourceLocation id = new ResourceLocation(namespace, event.getKey());
                        JsonObject def = event.getValue().getAsJsonObject();
                        WeighedSoundEvents list = registry.get(id);
                        if (list == null || (def.has("replace") && def.get("replace").getAsBoolean())) {
                            list = new WeighedSoundEvents();
                            registry.put(id, list);
                        }
                        if (def.has("sounds")) {
                            for (JsonElement entry : def.getAsJsonArray("sounds")) list.add(sound(namespace, entry));
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("Invalid sounds.json in namespace " + namespace + ": " + e);
        }
    }

    private static Sound sound(String namespace, JsonElement entry) {
        JsonObject o = entry.isJsonObject() ? entry.getAsJsonObject() : new JsonObject();
        String name = entry.isJsonObject() ? o.get("name").getAsString() : entry.getAsString();
        if (!name.contains(":")) name = namespace + ":" + name;
        boolean event = o.has("type") && "event".equals(o.get("type").getAsString());
        return new Sound(name,
                ConstantFloat.m_146458_(o.has("volume") ? o.get("volume").getAsFloat() : 1.0F),
                ConstantFloat.m_146458_(o.has("pitch") ? o.get("pitch").getAsFloat() : 1.0F),
                o.has("weight") ? o.get("weight").getAsInt() : 1,
                event ? Sound.Type.SOUND_EVENT : Sound.Type.FILE,
                o.has("stream") && o.get("stream").getAsBoolean(),
                o.has("preload") && o.get("preload").getAsBoolean(),
                o.has("attenuation_distance") ? o.get("attenuation_distance").getAsInt() : 16);
    }

    /** play */
    public synchronized void m_120367_(SoundInstance instance) {
        instance.m_6775_(this);
        Sound sound = instance.sound();
        if (sound == null) {
            System.err.println("Unable to play unknown soundEvent: " + instance.location());
            return;
        }
        if (instance instanceof AbstractTickableSoundInstance tickable && tickable.isStopped()) return;
        byte[] pcm;
        AudioFormat format;
        try (AudioStream stream = instance.getStream(library, sound, instance.looping()).join()) {
            format = stream.m_6206_();
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            while (data.size() < MAX_BYTES) {
                ByteBuffer chunk = stream.m_7118_(65536);
                if (!chunk.hasRemaining()) break;
                byte[] bytes = new byte[chunk.remaining()];
                chunk.get(bytes);
                data.write(bytes);
            }
            pcm = data.toByteArray();
        } catch (Exception e) {
            Throwable cause = e.getCause() != null ? e.getCause() : e;
            System.err.println("Failed to play sound " + sound.location() + ": " + cause);
            return;
        }
        long frames = format.getFrameSize() > 0 ? pcm.length / format.getFrameSize() : 0;
        Path file = outDir.resolve(String.format(Locale.ROOT, "%04d-%s.wav", ++counter,
                sound.location().toString().replaceAll("[^A-Za-z0-9_.-]", "_")));
        try {
            Files.createDirectories(outDir);
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, frames),
                    AudioFileFormat.Type.WAVE, file.toFile());
        } catch (Exception e) {
            System.err.println("Failed to play sound " + sound.location() + ": " + e);
            return;
        }
        double seconds = format.getFrameRate() > 0 ? frames / format.getFrameRate() : 0;
        // The playing length comes from the written audio, for example 88,200 frames at 44,100 Hz
        // give 2.0 s, or 2,000 ms. The game instead ends a sound when its audio channel finishes.
        playing.put(instance, new Playing(seconds * 1000));
        out.accept(String.format(Locale.ROOT, "[sound] %s (%s, %s) -> %s/%s, %.2f s, %s",
                instance.location(), sound.location(), instance.source().m_12676_(),
                outDir.getFileName(), file.getFileName(), seconds, heard(instance, sound)));
    }

    /** How loud the listener hears it: linear fall-off with distance from the player's eyes. */
    private static String heard(SoundInstance instance, Sound sound) {
        float volume = instance.volume();
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc == null ? null : mc.f_91074_;
        if (instance.relative() || instance.attenuation() == SoundInstance.Attenuation.NONE || player == null) {
            return String.format(Locale.ROOT, "volume %.2f", volume);
        }
        double dx = instance.x() - player.m_20185_();
        double dy = instance.y() - player.m_20188_();
        double dz = instance.z() - player.m_20189_();
        double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double reach = sound.attenuationDistance() * Math.max(1.0F, volume);
        double gain = Math.min(1.0F, volume) * Math.max(0.0, 1.0 - distance / reach);
        return String.format(Locale.ROOT, "volume %.2f at %.1f blocks", gain, distance);
    }

    /** stop */
    public synchronized void m_120399_(SoundInstance instance) {
        playing.remove(instance);
    }

    /** isActive: true while the sound is playing. */
    public synchronized boolean m_120403_(SoundInstance instance) {
        return playing.containsKey(instance);
    }

    // host: one client tick of the engine: ticks tickable sounds, ends stopped and finished ones.
    public synchronized void tick() {
        for (SoundInstance instance : new ArrayList<>(playing.keySet())) {
            if (instance instanceof AbstractTickableSoundInstance tickable && !tickable.isStopped()) {
                tickable.m_7788_();
            }
        }
        Iterator<Map.Entry<SoundInstance, Playing>> it = playing.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<SoundInstance, Playing> entry = it.next();
            // That 2,000 ms non-looping sound is removed on the 40th tick (2,000 / 50). A looping
            // one stays until it is stopped or stopAll runs.
            entry.getValue().remainingMs -= 50;
            boolean stopped = entry.getKey() instanceof AbstractTickableSoundInstance t && t.isStopped();
            if (stopped || (entry.getValue().remainingMs <= 0 && !entry.getKey().looping())) it.remove();
        }
    }

    // host: stops every sound.
    public synchronized void stopAll() {
        playing.clear();
    }
}
