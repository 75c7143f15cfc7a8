// Stand-in for Minecraft's Screen: a titled GUI screen with widgets. Opening it sizes it and calls
// its init; rendering draws the widgets after what the screen draws itself. The host reads it as
// text lines (title, the text it draws, its widgets numbered), clicks its widgets and types into them.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** font */
    protected Font f_96547_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    // host: sizes the screen for the client and (re)builds its widgets through init.
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.font;
        this.f_96543_ = width;
        this.f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    /** init: adds the widgets. */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** render: the widgets, over what a subclass drew first. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground: dims the world behind the screen. */
    public void m_280273_(GuiGraphics graphics) {
        graphics.dim();
    }

    /** onClose: back to the game. */
    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** isPauseScreen */
    public boolean m_7043_() {
        return true;
    }

    // host: the widgets, in the order added.
    public List<AbstractWidget> widgets() {
        return widgets;
    }

    // host: the screen as text: its title, the other text it draws, then its widgets numbered from 1.
    public List<String> describe() {
        GuiGraphics graphics = new GuiGraphics(null, 1);
        m_88315_(graphics, -1, -1, 0.0F);
        List<String> lines = new ArrayList<>();
        String title = f_96539_.getString();
        lines.add("== " + title + " ==");
        for (String text : graphics.drawn()) {
            if (!text.equals(title)) lines.add("  " + text);
        }
        int n = 1;
        for (AbstractWidget widget : widgets) {
            if (widget.visible) lines.add("  " + n + ") " + widget.describe());
            n++;
        }
        return lines;
    }

    // host: clicks the widget with that number (as describe shows) or label; false when none took it.
    public boolean click(String numberOrLabel) {
        AbstractWidget widget = find(numberOrLabel);
        return widget != null && widget.click();
    }

    // host: types {@code value} into the widget with that number or label; false when none took it.
    public boolean setField(String numberOrLabel, String value) {
        AbstractWidget widget = find(numberOrLabel);
        return widget != null && widget.setValue(value);
    }

    private AbstractWidget find(String numberOrLabel) {
        String key = numberOrLabel.trim();
        try {
            int n = Integer.parseInt(key);
            return n >= 1 && n <= widgets.size() ? widgets.get(n - 1) : null;
        } catch (NumberFormatException notANumber) {
            for (AbstractWidget widget : widgets) {
                if (widget.label().equalsIgnoreCase(key)) return widget;
            }
            return null;
        }
    }
}
