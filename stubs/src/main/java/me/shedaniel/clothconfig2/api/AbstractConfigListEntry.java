// Stand-in for Cloth Config's AbstractConfigListEntry: one entry of a config screen - a named value
// being edited (kept here until saved), its default, tooltip and save consumer. Saving hands the
// edited value to the save consumer.
package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;

import net.minecraft.network.chat.Component;

public abstract class AbstractConfigListEntry<T> {
    private final Component fieldName;
    private final Consumer<T> saveConsumer;
    private T value;

    protected AbstractConfigListEntry(Component fieldName, T value, Consumer<T> saveConsumer) {
        this.fieldName = fieldName;
        this.value = value;
        this.saveConsumer = saveConsumer;
    }

    public Component getFieldName() {
        return fieldName;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) { // host
        this.value = value;
    }

    public void save() {
        if (saveConsumer != null) {
            saveConsumer.accept(value);
        }
    }

    /** False for entries that only show text. */
    public boolean hasValue() { // host
        return true;
    }

    /** The value as the screen shows it. */
    public abstract String valueText(); // host

    /** Sets the value from typed text; false when the text does not fit the entry. */
    public abstract boolean setText(String text); // host

    /** A click on the entry's button (toggle or next choice); false when clicking does nothing. */
    public boolean click() { // host
        return false;
    }
}
