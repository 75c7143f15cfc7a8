// Stand-in for Minecraft's AbstractTickableSoundInstance: a sound the sound manager ticks every
// client tick while it plays, until the sound stops itself.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance {
    private volatile boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        super(event, source, random);
    }

    /** tick */
    public abstract void m_7788_();

    /** stop: the sound manager ends it at its next tick. */
    protected final void m_119609_() {
        stopped = true;
        looping = false;
    }

    // host: whether the sound has stopped itself.
    public boolean isStopped() {
        return stopped;
    }
}
