// Stand-in for YACL's Option: a named setting bound to a getter and setter. The screen edits a
// pending value (listeners hear each change); applying writes a changed pending value through the
// binding's setter. Unavailable options cannot be edited.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import dev.isxander.yacl3.api.controller.ControllerBuilder;

import net.minecraft.network.chat.Component;

public final class Option<T> {
    private final Component name;
    private final Supplier<T> getter;
    private final Consumer<T> setter;
    private final List<BiConsumer<Option<T>, T>> listeners = new ArrayList<>();
    private Controller<T> controller;
    private boolean available = true;
    private T pendingValue;

    private Option(Component name, Supplier<T> getter, Consumer<T> setter) {
        this.name = name;
        this.getter = getter;
        this.setter = setter;
        this.pendingValue = getter.get();
    }

    public static <T> Builder<T> createBuilder() {
        return new Builder<>();
    }

    public Component name() {
        return name;
    }

    public Controller<T> controller() {
        return controller;
    }

    public boolean available() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public T pendingValue() {
        return pendingValue;
    }

    /** Sets the pending value and tells the listeners. */
    public void requestSet(T value) {
        pendingValue = value;
        for (BiConsumer<Option<T>, T> listener : new ArrayList<>(listeners)) {
            listener.accept(this, value);
        }
    }

    public boolean changed() {
        return !Objects.equals(pendingValue, getter.get());
    }

    /** Writes the pending value through the binding when it differs; true when it did. */
    public boolean applyValue() {
        if (!changed()) {
            return false;
        }
        setter.accept(pendingValue);
        return true;
    }

    /** Drops the edit: the pending value is the bound value again. */
    public void forgetPendingValue() {
        requestSet(getter.get());
    }

    public void addListener(BiConsumer<Option<T>, T> listener) {
        listeners.add(listener);
    }

    public static final class Builder<T> {
        private Component name;
        private Supplier<T> getter;
        private Consumer<T> setter;
        private Function<Option<T>, Controller<T>> controller;

        private Builder() {
        }

        public Builder<T> name(Component name) {
            this.name = name;
            return this;
        }

        public Builder<T> description(OptionDescription description) {
            return this;
        }

        public Builder<T> binding(T defaultValue, Supplier<T> getter, Consumer<T> setter) {
            this.getter = getter;
            this.setter = setter;
            return this;
        }

        public Builder<T> controller(Function<Option<T>, ControllerBuilder<T>> controllerBuilder) {
            this.controller = option -> controllerBuilder.apply(option).build();
            return this;
        }

        public Builder<T> customController(Function<Option<T>, Controller<T>> controller) {
            this.controller = controller;
            return this;
        }

        public Option<T> build() {
            if (name == null || getter == null || setter == null || controller == null) {
                throw new IllegalStateException("Option needs a name, a binding and a controller");
            }
            Option<T> option = new Option<>(name, getter, setter);
            option.controller = controller.apply(option);
            return option;
        }
    }
}
