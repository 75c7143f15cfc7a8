// Stand-in for Minecraft's SimpleSoundInstance: a sound that plays once, here an interface sound
// heard at the listener with no fall-off.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    protected SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, RandomSource random,
                                  boolean relative, SoundInstance.Attenuation attenuation, double x, double y, double z) {
        super(event, source, random);
        this.f_119573_ = volume;
        this.relative = relative;
        this.f_119580_ = attenuation;
        this.f_119575_ = x;
        this.f_119576_ = y;
        this.f_119577_ = z;
    }

    /** forUI: a master-volume interface sound. */
    public static SimpleSoundInstance m_119755_(SoundEvent event, float pitch, float volume) {
        return new SimpleSoundInstance(event, SoundSource.MASTER, volume, RandomSource.m_216327_(),
                true, SoundInstance.Attenuation.NONE, 0.0, 0.0, 0.0);
    }
}
