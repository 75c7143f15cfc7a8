// Stand-in for Minecraft's GuiGraphics: draws GUI text and boxes at GUI scale into a render target
// (each character a small block, so a frame shows where text is) and records the text drawn, in
// order, so a screen can be read back as lines.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    private final RenderTarget target;
    private final int scale;
    private final List<String> drawn = new ArrayList<>();

    // host: draws into {@code target} (or only records, when null) at {@code scale} pixels per GUI pixel.
    public GuiGraphics(RenderTarget target, int scale) {
        this.target = target;
        this.scale = scale;
    }

    /** drawCenteredString: the text centred on x, its top at y. */
    public void m_280653_(Font font, Component text, int x, int y, int colour) {
        String s = text.getString();
        int left = x - font.width(s) / 2;
        drawn.add(s);
        paintText(left, y, s, colour);
    }

    // host: the text drawn so far, in drawing order.
    public List<String> drawn() {
        return drawn;
    }

    // host: a filled box in GUI pixels [x0, x1) x [y0, y1) of colour 0xRRGGBB.
    public void fillBox(int x0, int y0, int x1, int y1, int rgb) {
        if (target != null) target.fill(x0 * scale, y0 * scale, x1 * scale, y1 * scale, rgb);
    }

    // host: darkens the whole target, as a screen's background does over the world.
    public void dim() {
        if (target != null) target.darken(0, 0, target.f_83915_, target.f_83916_, 0.4F);
    }

    // host: paints text without recording it (a widget's label): a 5x7 block per visible character.
    public void paintText(int x, int y, String text, int rgb) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                fillBox(x + i * 6, y, x + i * 6 + 5, y + 7, rgb);
            }
        }
    }
}
