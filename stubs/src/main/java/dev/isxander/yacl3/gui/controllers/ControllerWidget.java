// Stand-in for YACL's ControllerWidget: an option's row on the screen - its name and its value as
// the controller formats it. Typed text and clicks go to the controller while the option is
// available and the row is shown.
package dev.isxander.yacl3.gui.controllers;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.utils.Dimension;
import dev.isxander.yacl3.gui.AbstractWidget;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ControllerWidget<T extends Controller<?>> extends AbstractWidget {
    protected final T control;

    public ControllerWidget(T control, Dimension<Integer> dim) {
        super(dim);
        this.control = control;
        this.message = control.option().name();
    }

    /** The value as shown when not being edited. */
    protected Component getValueText() {
        return control.formatValue();
    }

    protected void drawValueText(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        String text = getValueText().getString();
        graphics.paintText(x + width - 6 * text.length() - 4, y + (height - 7) / 2, text, 0xFFFFFF);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) {
            return;
        }
        boolean available = control.option().available();
        graphics.fillBox(x, y, x + width, y + height, available ? 0x3F3F3F : 0x1F1F1F);
        graphics.paintText(x + 4, y + (height - 7) / 2, label(), available ? 0xFFFFFF : 0xA0A0A0);
        drawValueText(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public String describe() { // host
        return label() + " = " + getValueText().getString() + (control.option().available() ? "" : " (unavailable)");
    }

    @Override
    public boolean setValue(String value) { // host
        return visible && control.option().available() && control.setFromText(value);
    }

    @Override
    public boolean click() { // host
        return visible && active && control.option().available() && control.cycle();
    }

    @Override
    protected void onClick() {
        control.cycle();
    }
}
