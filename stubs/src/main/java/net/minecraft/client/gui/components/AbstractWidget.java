// Stand-in for Minecraft's AbstractWidget: a box on a screen with a message, drawn as a grey box
// with its label; the host reads it as one line and clicks it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private static final Font FONT = new Font();
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected Component message;
    /** Whether a click does anything. */
    public boolean active = true;
    /** Whether it is drawn and clickable. */
    public boolean visible = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** render */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        graphics.fillBox(x, y, x + width, y + height, active ? 0x6F6F6F : 0x2F2F2F);
        String label = message.getString();
        graphics.paintText(x + (width - FONT.width(label)) / 2, y + (height - 7) / 2, label,
                active ? 0xFFFFFF : 0xA0A0A0);
    }

    // host: the label the player reads.
    public String label() {
        return message.getString();
    }

    // host: how the widget reads as a line of text.
    public String describe() {
        return "[" + label() + "]" + (active ? "" : " (inactive)");
    }

    // host: a click on the widget; true when it did something.
    public boolean click() {
        if (!active || !visible) return false;
        onClick();
        return true;
    }

    // host: a value typed into the widget; false when it takes no text.
    public boolean setValue(String value) {
        return false;
    }

    /** What a click does. */
    protected abstract void onClick();
}
