// Stand-in for Forge's KeyConflictContext: where a key mapping is active (IN_GAME: only with no
// screen open; GUI: only with a screen open).
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
    GUI,
    IN_GAME
}
