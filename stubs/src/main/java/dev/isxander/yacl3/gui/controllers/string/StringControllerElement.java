// Stand-in for YACL's StringControllerElement: a text field for a string option. inputField is the
// text being edited (it draws as the field's content); typing sets it and hands it to the
// controller. The shown value (getValueText) is the controller's formatted value.
package dev.isxander.yacl3.gui.controllers.string;

import dev.isxander.yacl3.api.utils.Dimension;
import dev.isxander.yacl3.gui.YACLScreen;
import dev.isxander.yacl3.gui.controllers.ControllerWidget;

import net.minecraft.client.gui.GuiGraphics;

public class StringControllerElement extends ControllerWidget<StringController> {
    protected String inputField;

    public StringControllerElement(StringController control, YACLScreen screen, Dimension<Integer> dim, boolean instantApply) {
        super(control, dim);
        this.inputField = control.getString();
    }

    @Override
    protected void drawValueText(GuiGraphics graphics, int mouseX, int mouseY, float delta) {
        graphics.paintText(x + width - 6 * inputField.length() - 4, y + (height - 7) / 2, inputField, 0xFFFFFF);
    }

    @Override
    public boolean setValue(String value) { // host
        if (!visible || !control.option().available()) {
            return false;
        }
        inputField = value;
        control.setFromString(inputField);
        return true;
    }
}
