// Stand-in for Minecraft's Style: a text colour plus bold/italic/underline/strikethrough/obfuscated flags.
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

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

    /** isEmpty */
    public boolean m_131179_() { return this.equals(f_131099_); }

    /** withColor */
    public Style m_131140_(ChatFormatting f) { return m_131157_(f); }

    /** applyFormat: a colour replaces the colour, a style flag is switched on, RESET clears all. */
    public Style m_131157_(ChatFormatting f) {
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

    /** applyTo: this style over a parent, unset fields taken from the parent. */
    public Style m_131146_(Style parent) {
        if (this == f_131099_) return parent;
        return new Style(color != null ? color : parent.color, bold || parent.bold, italic || parent.italic,
                underlined || parent.underlined, strikethrough || parent.strikethrough, obfuscated || parent.obfuscated);
    }

    /** withBold */
    public Style m_131136_(Boolean b) { return new Style(color, Boolean.TRUE.equals(b), italic, underlined, strikethrough, obfuscated); }

    /** withItalic */
    public Style m_131155_(Boolean b) { return new Style(color, bold, Boolean.TRUE.equals(b), underlined, strikethrough, obfuscated); }

    /** The legacy section-sign codes for this style, as chat would render it. */
    public String formattingCodes() { // host
        StringBuilder b = new StringBuilder();
        if (color != null) b.append(color);
        if (bold) b.append(ChatFormatting.BOLD);
        if (italic) b.append(ChatFormatting.ITALIC);
        if (underlined) b.append(ChatFormatting.UNDERLINE);
        if (strikethrough) b.append(ChatFormatting.STRIKETHROUGH);
        if (obfuscated) b.append(ChatFormatting.OBFUSCATED);
        return b.toString();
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
