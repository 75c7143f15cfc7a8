// Stand-in for Minecraft's WeighedSoundEvents: the sounds listed for one sound event, one of which
// is picked at random by weight each time the event plays.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.util.RandomSource;

public class WeighedSoundEvents {
    private final List<Sound> sounds = new ArrayList<>();

    public void add(Sound sound) {
        sounds.add(sound);
    }

    /** One of the sounds, chosen with chance in proportion to its weight; null when there are none. */
    public Sound pick(RandomSource random) {
        int total = 0;
        for (Sound sound : sounds) total += Math.max(0, sound.weight());
        if (total <= 0) return sounds.isEmpty() ? null : sounds.get(0);
        int roll = random.m_188503_(total);
        for (Sound sound : sounds) {
            roll -= Math.max(0, sound.weight());
            if (roll < 0) return sound;
        }
        return sounds.get(sounds.size() - 1);
    }
}
