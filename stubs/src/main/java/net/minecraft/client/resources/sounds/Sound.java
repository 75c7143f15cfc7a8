// Stand-in for Minecraft's Sound: one sound file (or a reference to another sound event) of a sound
// event, with its volume, weight and attenuation distance.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.valueproviders.SampledFloat;

public class Sound {
    private final ResourceLocation location;
    private final SampledFloat volume;
    private final int weight;
    private final Type type;
    private final int attenuationDistance;

    public Sound(String location, SampledFloat volume, SampledFloat pitch, int weight, Type type,
                 boolean stream, boolean preload, int attenuationDistance) {
        this.location = new ResourceLocation(location);
        this.volume = volume;
        this.weight = weight;
        this.type = type;
        this.attenuationDistance = attenuationDistance;
    }

    // host: the sound's name ("ns:name"), or the referenced event's for an event reference.
    public ResourceLocation location() {
        return location;
    }

    // host: the file this sound plays: assets/ns/sounds/name.wav.
    public ResourceLocation path() {
        return new ResourceLocation(location.m_135827_(), "sounds/" + location.m_135815_() + ".wav");
    }

    public SampledFloat volume() {
        return volume;
    }

    public int weight() {
        return weight;
    }

    public Type type() {
        return type;
    }

    public int attenuationDistance() {
        return attenuationDistance;
    }

    @Override
    public String toString() {
        return "Sound[" + location + "]";
    }

    public enum Type {
        FILE,
        SOUND_EVENT
    }
}
