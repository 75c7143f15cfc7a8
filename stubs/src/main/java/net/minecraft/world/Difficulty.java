// Stand-in for Minecraft's Difficulty: peaceful, easy, normal, hard.
package net.minecraft.world;

public enum Difficulty {
    PEACEFUL("peaceful"), EASY("easy"), NORMAL("normal"), HARD("hard");

    private final String key;

    Difficulty(String key) {
        this.key = key;
    }

    /** getKey */
    public String m_19036_() { return key; }
}
