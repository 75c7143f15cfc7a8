// Stand-in for Cloth Config's BooleanToggleBuilder: an on/off entry (a click toggles it).
package me.shedaniel.clothconfig2.impl.builders;

import java.util.Locale;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.network.chat.Component;

/**
 * The entry shows the value as true or false, whereas Cloth Config's toggle shows a Yes or No
 * label by default.
 */
public class BooleanToggleBuilder extends FieldBuilder<Boolean, BooleanToggleBuilder> {
    public BooleanToggleBuilder(Component fieldName, boolean value) {
        super(fieldName, value);
    }

    public AbstractConfigListEntry<Boolean> build() {
        return new AbstractConfigListEntry<>(fieldName, value, saveConsumer) {
            @Override
            public String valueText() {
                return String.valueOf(getValue());
            }

            @Override
            public boolean setText(String text) {
                switch (text.trim().toLowerCase(Locale.ROOT)) {
                    case "true", "yes", "on" -> setValue(true);
                    case "false", "no", "off" -> setValue(false);
                    default -> {
                        return false;
                    }
                }
                return true;
            }

            @Override
            public boolean click() {
                setValue(!Boolean.TRUE.equals(getValue()));
                return true;
            }
        };
    }
}
