// Stand-in for Minecraft's GameType: survival, creative, adventure, spectator.
package net.minecraft.world.level;

import net.minecraft.network.chat.Component;

public enum GameType {
    SURVIVAL(0, "survival"), CREATIVE(1, "creative"), ADVENTURE(2, "adventure"), SPECTATOR(3, "spectator");

    private final int id;
    private final String name;

    GameType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /** getId */
    public int m_46392_() { return id; }

    /** getName */
    public String m_46405_() { return name; }

    /** getLongDisplayName */
    public Component m_151499_() { return Component.m_237115_("gameMode." + name); }

    /** isCreative */
    public boolean m_46408_() { return this == CREATIVE; }

    /** isSurvival */
    public boolean m_46409_() { return this == SURVIVAL || this == ADVENTURE; }

    /** byId */
    public static GameType m_46393_(int id) {
        for (GameType t : values()) if (t.id == id) return t;
        return SURVIVAL;
    }

    /** byName */
    public static GameType m_46400_(String name) {
        for (GameType t : values()) if (t.name.equals(name)) return t;
        return SURVIVAL;
    }
}
