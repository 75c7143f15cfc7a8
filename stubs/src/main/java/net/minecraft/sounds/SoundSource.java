// Stand-in for Minecraft's SoundSource: the volume category a sound plays in.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER("master"), VOICE("voice");

    private final String name;

    SoundSource(String name) {
        this.name = name;
    }

    /** getName */
    public String m_12676_() { return name; }
}
