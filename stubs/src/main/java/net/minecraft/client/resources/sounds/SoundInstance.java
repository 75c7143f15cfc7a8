// Stand-in for Minecraft's SoundInstance (with Forge's getStream hook): one playing of a sound event
// at a place, resolved through the sound manager to the sound file it plays.
package net.minecraft.client.resources.sounds;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.sounds.AudioStream;
import net.minecraft.client.sounds.SoundBufferLibrary;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    /** resolve: looks the event up and picks the sound to play; null when the event is unknown. */
    WeighedSoundEvents m_6775_(SoundManager manager);

    /** The audio of {@code sound}: its file from the assets, unless an instance supplies its own. */
    default CompletableFuture<AudioStream> getStream(SoundBufferLibrary library, Sound sound, boolean looping) {
        return library.getStream(sound.path(), looping);
    }

    /** The sound event's id. */
    ResourceLocation location();

    /** The sound picked by the last resolve, or null. */
    Sound sound();

    SoundSource source();

    float volume();

    double x();

    double y();

    double z();

    boolean looping();

    /** Relative sounds play at the listener (interface sounds). */
    boolean relative();

    Attenuation attenuation();

    enum Attenuation {
        NONE,
        LINEAR
    }
}
