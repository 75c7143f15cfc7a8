// Stand-in for YACL's OptionDescription: the text shown about an option.
package dev.isxander.yacl3.api;

import java.util.List;

import net.minecraft.network.chat.Component;

public final class OptionDescription {
    private final List<Component> text;

    private OptionDescription(List<Component> text) {
        this.text = text;
    }

    public static OptionDescription of(Component... description) {
        return new OptionDescription(List.of(description));
    }
}
