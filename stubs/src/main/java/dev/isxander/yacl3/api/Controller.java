// Stand-in for YACL's Controller: how an option's value is shown and edited (its widget on the
// screen). The host edits through the widget: typed text, or a click that toggles or cycles.
package dev.isxander.yacl3.api;

import dev.isxander.yacl3.api.utils.Dimension;
import dev.isxander.yacl3.gui.AbstractWidget;
import dev.isxander.yacl3.gui.YACLScreen;

import net.minecraft.network.chat.Component;

public interface Controller<T> {
    Option<T> option();

    /** The pending value as shown. */
    Component formatValue();

    AbstractWidget provideWidget(YACLScreen screen, Dimension<Integer> widgetDimension);

    /** Sets the option's pending value from typed text; false when the text does not fit. */
    boolean setFromText(String text); // host

    /** A click: the next value for toggles and choices; false when clicking does nothing. */
    default boolean cycle() { // host
        return false;
    }
}
