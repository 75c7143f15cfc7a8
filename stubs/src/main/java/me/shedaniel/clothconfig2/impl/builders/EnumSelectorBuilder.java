// Stand-in for Cloth Config's EnumSelectorBuilder: a choice among an enum's constants, shown through
// the name provider (a click moves to the next choice; typed text picks a choice by name or shown name).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.network.chat.Component;

/**
 * By default each constant is shown by its name(), whereas Cloth Config's default translates the
 * constant's toString(), or its key when the constant is Translatable.
 */
@SuppressWarnings("rawtypes")
public class EnumSelectorBuilder<T extends Enum<?>> extends FieldBuilder<T, EnumSelectorBuilder<T>> {
    private final Class<T> clazz;
    private Function<Enum, Component> enumNameProvider = e -> Component.m_237113_(e.name());

    public EnumSelectorBuilder(Component fieldName, Class<T> clazz, T value) {
        super(fieldName, value);
        this.clazz = clazz;
    }

    public EnumSelectorBuilder<T> setEnumNameProvider(Function<Enum, Component> enumNameProvider) {
        this.enumNameProvider = enumNameProvider;
        return this;
    }

    public AbstractConfigListEntry<T> build() {
        Function<Enum, Component> names = enumNameProvider;
        T[] choices = clazz.getEnumConstants();
        return new AbstractConfigListEntry<>(fieldName, value, saveConsumer) {
            @Override
            public String valueText() {
                return getValue() == null ? "" : names.apply(getValue()).getString();
            }

            @Override
            public boolean setText(String text) {
                String wanted = text.trim();
                for (T choice : choices) {
                    if (choice.name().equalsIgnoreCase(wanted) || names.apply(choice).getString().equalsIgnoreCase(wanted)) {
                        setValue(choice);
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean click() {
                int at = getValue() == null ? -1 : getValue().ordinal();
                setValue(choices[(at + 1) % choices.length]);
                return true;
            }
        };
    }
}
