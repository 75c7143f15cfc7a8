// Stand-in for Cloth Config's IntSliderBuilder: a whole number between a minimum and a maximum.
package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

import net.minecraft.network.chat.Component;

/**
 * The entry's text is the bare number, whereas Cloth Config's slider labels it "Value: 5" by
 * default.
 */
public class IntSliderBuilder extends FieldBuilder<Integer, IntSliderBuilder> {
    private final int min;
    private final int max;

    public IntSliderBuilder(Component fieldName, int value, int min, int max) {
        super(fieldName, value);
        this.min = min;
        this.max = max;
    }

    public AbstractConfigListEntry<Integer> build() {
        int low = min;
        int high = max;
        return new AbstractConfigListEntry<>(fieldName, value, saveConsumer) {
            @Override
            public String valueText() {
                return String.valueOf(getValue());
            }

            /** Only numbers within the slider's range fit. */
            @Override
            public boolean setText(String text) {
                try {
                    int n = Integer.parseInt(text.trim());
                    if (n < low || n > high) {
                        return false;
                    }
                    setValue(n);
                    return true;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        };
    }
}
