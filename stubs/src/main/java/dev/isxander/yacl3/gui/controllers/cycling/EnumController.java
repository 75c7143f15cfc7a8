// Stand-in for YACL's EnumController: one of an enum's constants, shown through its formatter; a
// click moves to the next one, typed text picks one by name or shown text.
package dev.isxander.yacl3.gui.controllers.cycling;

import java.util.function.Function;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.utils.Dimension;
import dev.isxander.yacl3.gui.AbstractWidget;
import dev.isxander.yacl3.gui.YACLScreen;
import dev.isxander.yacl3.gui.controllers.ControllerWidget;

import net.minecraft.network.chat.Component;

public class EnumController<T extends Enum<T>> implements Controller<T> {
    private final Option<T> option;
    private final Class<T> enumClass;
    private final Function<T, Component> formatter;

    public EnumController(Option<T> option, Class<T> enumClass, Function<T, Component> formatter) {
        this.option = option;
        this.enumClass = enumClass;
        this.formatter = formatter;
    }

    @Override
    public Option<T> option() {
        return option;
    }

    @Override
    public Component formatValue() {
        T value = option.pendingValue();
        return value == null ? Component.m_237119_() : formatter.apply(value);
    }

    @Override
    public AbstractWidget provideWidget(YACLScreen screen, Dimension<Integer> widgetDimension) {
        return new ControllerWidget<>(this, widgetDimension);
    }

    @Override
    public boolean setFromText(String text) {
        String wanted = text.trim();
        for (T constant : enumClass.getEnumConstants()) {
            if (constant.name().equalsIgnoreCase(wanted) || formatter.apply(constant).getString().equalsIgnoreCase(wanted)) {
                option.requestSet(constant);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean cycle() {
        T[] constants = enumClass.getEnumConstants();
        T value = option.pendingValue();
        // A click always steps forward, wrapping from the last constant to the first, whereas
        // YACL's cycling widget also steps back on a right or shift click.
        option.requestSet(constants[(value == null ? 0 : value.ordinal() + 1) % constants.length]);
        return true;
    }
}
