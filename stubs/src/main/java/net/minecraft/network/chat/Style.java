// Stand-in for Minecraft's Style: a text colour plus bold/italic/underline/strikethrough/obfuscated flags.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

/**
 * Holds only a colour and five flags; Minecraft's Style also carries click and hover events,
 * insertion text and a font.
 */
public class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, false, false, false, false, false);
    private final ChatFormatting color;
    private final boolean bold;
    private final boolean italic;
    private final boolean underlined;
    private final boolean strikethrough;
    private final boolean obfuscated;

    private Style(ChatFormatting color, boolean bold, boolean italic, boolean underlined, boolean strikethrough, boolean obfuscated) {
        this.color = color;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** getColor (as the chat colour it was set from, or null) */
    public ChatFormatting getColorFormatting() { return color; } // host

    /** isBold */
    public boolean m_131154_() { return bold; }

    /** isItalic */
    public boolean m_131161_() { return italic; }

    /** applyFormat: a colour replaces the colour, a style flag is switched on, RESET clears all. */
    public Style m_131157_(ChatFormatting f) {
        // Null leaves the style unchanged; Minecraft switches on the format and so throws.
        if (f == null) return this;
        if (f == ChatFormatting.RESET) return f_131099_;
        if (f.m_126664_()) return new Style(f, bold, italic, underlined, strikethrough, obfuscated);
        return switch (f) {
            case BOLD -> new Style(color, true, italic, underlined, strikethrough, obfuscated);
            case ITALIC -> new Style(color, bold, true, underlined, strikethrough, obfuscated);
            case UNDERLINE -> new Style(color, bold, italic, true, strikethrough, obfuscated);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            default -> new Style(color, bold, italic, underlined, strikethrough, true);
        };
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && s.color == color && s.bold == bold && s.italic == italic
                && s.underlined == underlined && s.strikethrough == strikethrough && s.obfuscated == obfuscated;
    }

    @Override
    public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }

    @Override
    public String toString() { return "Style{color=" + (color == null ? "none" : color.m_126666_()) + ", bold=" + bold + ", italic=" + italic + "}"; }
}
