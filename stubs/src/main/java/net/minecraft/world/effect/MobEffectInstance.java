// Stand-in for Minecraft's MobEffectInstance: an active effect with its remaining duration (ticks) and amplifier.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private int amplifier;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    /** getEffect */
    public MobEffect m_19544_() { return effect; }

    /** getDuration */
    public int m_19557_() { return duration; }

    /** getAmplifier */
    public int m_19564_() { return amplifier; }

    /** getDescriptionId */
    public String m_19576_() { return effect.m_19481_(); }

    /** update: a stronger or longer instance of the same effect replaces this one's values. */
    public boolean m_19558_(MobEffectInstance other) {
        boolean changed = false;
        if (other.amplifier > amplifier) {
            amplifier = other.amplifier;
            duration = other.duration;
            changed = true;
        } else if (other.amplifier == amplifier && other.duration > duration) {
            duration = other.duration;
            changed = true;
        }
        return changed;
    }

    /** Counts one tick down; false once the effect has run out. */
    public boolean tickDown() { // host
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override
    public String toString() { return m_19576_() + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
