// Stand-in for YACL's OptionGroup: a named, collapsible group of options inside a category.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class OptionGroup {
    private final Component name;
    private final boolean collapsed;
    private final List<Option<?>> options;

    private OptionGroup(Component name, boolean collapsed, List<Option<?>> options) {
        this.name = name;
        this.collapsed = collapsed;
        this.options = options;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public Component name() {
        return name;
    }

    public boolean collapsed() {
        return collapsed;
    }

    public List<Option<?>> options() {
        return options;
    }

    public static final class Builder {
        private Component name = Component.m_237119_();
        private boolean collapsed;
        private final List<Option<?>> options = new ArrayList<>();

        private Builder() {
        }

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder collapsed(boolean collapsed) {
            this.collapsed = collapsed;
            return this;
        }

        public Builder option(Option<?> option) {
            options.add(option);
            return this;
        }

        public OptionGroup build() {
            return new OptionGroup(name, collapsed, List.copyOf(options));
        }
    }
}
