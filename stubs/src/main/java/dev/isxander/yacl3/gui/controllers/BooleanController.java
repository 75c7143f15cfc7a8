// Stand-in for YACL's BooleanController: on/off, toggled by a click.
package dev.isxander.yacl3.gui.controllers;

import java.util.Locale;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.utils.Dimension;
import dev.isxander.yacl3.gui.AbstractWidget;
import dev.isxander.yacl3.gui.YACLScreen;

import net.minecraft.network.chat.Component;

public class BooleanController implements Controller<Boolean> {
    private final Option<Boolean> option;

    public BooleanController(Option<Boolean> option) {
        this.option = option;
    }

    @Override
    public Option<Boolean> option() {
        return option;
    }

    @Override
    public Component formatValue() {
        // Shows true or false, whereas YACL's boolean controller shows the game's On and Off texts
        // by default and lets a formatter change that.
        return Component.m_237113_(String.valueOf(Boolean.TRUE.equals(option.pendingValue())));
    }

    @Override
    public AbstractWidget provideWidget(YACLScreen screen, Dimension<Integer> widgetDimension) {
        return new ControllerWidget<>(this, widgetDimension);
    }

    @Override
    public boolean setFromText(String text) {
        switch (text.trim().toLowerCase(Locale.ROOT)) {
            case "true", "yes", "on" -> option.requestSet(true);
            case "false", "no", "off" -> option.requestSet(false);
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean cycle() {
        option.requestSet(!Boolean.TRUE.equals(option.pendingValue()));
        return true;
    }
}
