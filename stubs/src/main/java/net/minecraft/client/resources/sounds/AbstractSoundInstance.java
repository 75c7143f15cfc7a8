// Stand-in for Minecraft's AbstractSoundInstance: a sound event played from a source at a place,
// with volume, pitch and attenuation fields that subclasses set.
package net.minecraft.client.resources.sounds;

import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.sounds.WeighedSoundEvents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    /** sound */
    protected Sound f_119570_;
    /** volume */
    protected float f_119573_ = 1.0F;
    /** pitch */
    protected float f_119574_ = 1.0F;
    /** x */
    protected double f_119575_;
    /** y */
    protected double f_119576_;
    /** z */
    protected double f_119577_;
    /** attenuation */
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;
    protected final ResourceLocation location;
    protected final SoundSource source;
    protected final RandomSource random;
    protected boolean looping;
    protected boolean relative;

    /**
     * The pitch field is never read in this stub, which has no pitch getter; the game's getPitch
     * returns this pitch times a pitch sampled from the sound.
     */
    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this(event.m_11660_(), source, random);
    }

    protected AbstractSoundInstance(ResourceLocation location, SoundSource source, RandomSource random) {
        this.location = location;
        this.source = source;
        this.random = random;
    }

    @Override
    public WeighedSoundEvents m_6775_(SoundManager manager) {
        WeighedSoundEvents events = manager.getSoundEvent(location);
        Sound picked = events == null ? null : events.pick(random);
        // A sound may name another event instead of a file; follow such references a few steps.
        for (int i = 0; picked != null && picked.type() == Sound.Type.SOUND_EVENT && i < 8; i++) {
            WeighedSoundEvents target = manager.getSoundEvent(picked.location());
            picked = target == null ? null : target.pick(random);
        }
        // An unknown event, or a chain that reaches no file, leaves the sound null here, where the
        // game sets its placeholder empty sound.
        f_119570_ = picked != null && picked.type() == Sound.Type.FILE ? picked : null;
        return events;
    }

    @Override
    public ResourceLocation location() {
        return location;
    }

    @Override
    public Sound sound() {
        return f_119570_;
    }

    @Override
    public SoundSource source() {
        return source;
    }

    @Override
    public float volume() {
        return f_119573_ * (f_119570_ == null ? 1.0F : f_119570_.volume().m_214084_(random));
    }

    @Override
    public double x() {
        return f_119575_;
    }

    @Override
    public double y() {
        return f_119576_;
    }

    @Override
    public double z() {
        return f_119577_;
    }

    @Override
    public boolean looping() {
        return looping;
    }

    @Override
    public boolean relative() {
        return relative;
    }

    @Override
    public SoundInstance.Attenuation attenuation() {
        return f_119580_;
    }
}
