// Stand-in for YACL's StringController: free text; its widget is a StringControllerElement.
package dev.isxander.yacl3.gui.controllers.string;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.utils.Dimension;
import dev.isxander.yacl3.gui.AbstractWidget;
import dev.isxander.yacl3.gui.YACLScreen;

import net.minecraft.network.chat.Component;

public class StringController implements Controller<String> {
    private final Option<String> option;

    public StringController(Option<String> option) {
        this.option = option;
    }

    @Override
    public Option<String> option() {
        return option;
    }

    /** The pending text. */
    public String getString() {
        String value = option.pendingValue();
        // A null pending value reads as an empty string in this stub; YACL's getString returns the
        // pending value as it is.
        return value == null ? "" : value;
    }

    public void setFromString(String value) {
        option.requestSet(value);
    }

    @Override
    public Component formatValue() {
        return Component.m_237113_(getString());
    }

    @Override
    public AbstractWidget provideWidget(YACLScreen screen, Dimension<Integer> widgetDimension) {
        return new StringControllerElement(this, screen, widgetDimension, true);
    }

    @Override
    public boolean setFromText(String text) {
        setFromString(text);
        return true;
    }
}
