// Stand-in for Minecraft's GameType: survival, creative, spectator.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL("survival"), CREATIVE("creative"), SPECTATOR("spectator");

    private final String name;

    GameType(String name) {
        this.name = name;
    }

    /** getName */
    public String m_46405_() { return name; }
}
