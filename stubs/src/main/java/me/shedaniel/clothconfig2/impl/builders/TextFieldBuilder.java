// Stand-in for Cloth Config's TextFieldBuilder: a free-text entry.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.network.chat.Component;

/**
 * Builds a text entry that accepts any typed text; null shows as empty.
 */
public class TextFieldBuilder extends FieldBuilder<String, TextFieldBuilder> {
    public TextFieldBuilder(Component fieldName, String value) {
        super(fieldName, value);
    }

    public AbstractConfigListEntry<String> build() {
        return new AbstractConfigListEntry<>(fieldName, value, saveConsumer) {
            @Override
            public String valueText() {
                return getValue() == null ? "" : getValue();
            }

            @Override
            public boolean setText(String text) {
                setValue(text);
                return true;
            }
        };
    }
}
