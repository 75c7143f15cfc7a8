// Stand-in for Cloth Config's TextDescriptionBuilder: a text-only entry with no value.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.network.chat.Component;

/**
 * Unlike Cloth Config's builder, this one has no colour or tooltip setters.
 */
public class TextDescriptionBuilder {
    private final Component text;

    public TextDescriptionBuilder(Component text) {
        this.text = text;
    }

    public AbstractConfigListEntry<Component> build() {
        return new AbstractConfigListEntry<>(text, text, null) {
            @Override
            public boolean hasValue() {
                return false;
            }

            @Override
            public String valueText() {
                return text.getString();
            }

            @Override
            public boolean setText(String typed) {
                return false;
            }
        };
    }
}
