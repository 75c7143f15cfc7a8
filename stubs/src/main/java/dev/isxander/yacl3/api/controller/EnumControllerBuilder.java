// Stand-in for YACL's EnumControllerBuilder: a controller that cycles through an enum's constants,
// each shown through the value formatter.
package dev.isxander.yacl3.api.controller;

import java.util.function.Function;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.gui.controllers.cycling.EnumController;

import net.minecraft.network.chat.Component;

public final class EnumControllerBuilder<T extends Enum<T>> implements ControllerBuilder<T> {
    private final Option<T> option;
    private Class<T> enumClass;
    private Function<T, Component> formatter = v -> Component.m_237113_(v.name());

    private EnumControllerBuilder(Option<T> option) {
        this.option = option;
    }

    public static <T extends Enum<T>> EnumControllerBuilder<T> create(Option<T> option) {
        return new EnumControllerBuilder<>(option);
    }

    public EnumControllerBuilder<T> enumClass(Class<T> enumClass) {
        this.enumClass = enumClass;
        return this;
    }

    public EnumControllerBuilder<T> valueFormatter(Function<T, Component> formatter) {
        this.formatter = formatter;
        return this;
    }

    @Override
    public Controller<T> build() {
        // Without enumClass this stub takes the pending value's declaring class instead, whereas
        // YACL's builder needs enumClass to be set.
        Class<T> type = enumClass != null ? enumClass : option.pendingValue().getDeclaringClass();
        return new EnumController<>(option, type, formatter);
    }
}
