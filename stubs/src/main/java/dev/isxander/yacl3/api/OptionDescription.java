// Stand-in for YACL's OptionDescription: the text shown about an option.
package dev.isxander.yacl3.api;

import net.minecraft.network.chat.Component;

public final class OptionDescription {
    private OptionDescription() {
    }

    public static OptionDescription of(Component... description) {
        return new OptionDescription();
    }
}
