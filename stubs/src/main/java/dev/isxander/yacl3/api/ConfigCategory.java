// Stand-in for YACL's ConfigCategory: a named tab of options and option groups, in the order added.
package dev.isxander.yacl3.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class ConfigCategory {
    private final Component name;
    private final List<Object> entries;

    private ConfigCategory(Component name, List<Object> entries) {
        this.name = name;
        this.entries = entries;
    }

    public static Builder createBuilder() {
        return new Builder();
    }

    public Component name() {
        return name;
    }

    /** The options and groups in order; each an Option or an OptionGroup. */
    public List<Object> entries() { // host
        return entries;
    }

    /** Every option, those in groups included. */
    public List<Option<?>> options() { // host
        List<Option<?>> all = new ArrayList<>();
        for (Object entry : entries) {
            if (entry instanceof OptionGroup group) {
                all.addAll(group.options());
            } else {
                all.add((Option<?>) entry);
            }
        }
        return all;
    }

    public static final class Builder {
        private Component name = Component.m_237119_();
        private final List<Object> entries = new ArrayList<>();

        private Builder() {
        }

        public Builder name(Component name) {
            this.name = name;
            return this;
        }

        public Builder option(Option<?> option) {
            entries.add(option);
            return this;
        }

        public Builder group(OptionGroup group) {
            entries.add(group);
            return this;
        }

        public ConfigCategory build() {
            return new ConfigCategory(name, List.copyOf(entries));
        }
    }
}
