// Stand-in for Minecraft's Font: the game font, as text widths in GUI pixels (6 per character).
package net.minecraft.client.gui;

public class Font {
    // host: the width in GUI pixels that {@code text} takes.
    public int width(String text) {
        return text.length() * 6;
    }
}
