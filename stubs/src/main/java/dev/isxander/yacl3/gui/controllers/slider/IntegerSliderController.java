// Stand-in for YACL's IntegerSliderController: a whole number from min to max in steps from min.
package dev.isxander.yacl3.gui.controllers.slider;

import dev.isxander.yacl3.api.Controller;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.utils.Dimension;
import dev.isxander.yacl3.gui.AbstractWidget;
import dev.isxander.yacl3.gui.YACLScreen;
import dev.isxander.yacl3.gui.controllers.ControllerWidget;

import net.minecraft.network.chat.Component;

public class IntegerSliderController implements Controller<Integer> {
    private final Option<Integer> option;
    private final int min;
    private final int max;
    private final int step;

    public IntegerSliderController(Option<Integer> option, int min, int max, int step) {
        this.option = option;
        this.min = min;
        this.max = max;
        this.step = step;
    }

    @Override
    public Option<Integer> option() {
        return option;
    }

    @Override
    public Component formatValue() {
        return Component.m_237113_(String.valueOf(option.pendingValue()));
    }

    @Override
    public AbstractWidget provideWidget(YACLScreen screen, Dimension<Integer> widgetDimension) {
        // The widget is a plain ControllerWidget here, unlike YACL, whose IntegerSliderController
        // gives a draggable slider element.
        return new ControllerWidget<>(this, widgetDimension);
    }

    /** Only numbers within the range that lie on a step fit. */
    @Override
    public boolean setFromText(String text) {
        try {
            long n = Long.parseLong(text.trim());
            if (n < min || n > max || (step > 0 && (n - min) % step != 0)) {
                return false;
            }
            option.requestSet((int) n);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
