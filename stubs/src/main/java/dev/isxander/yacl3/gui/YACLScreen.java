// Stand-in for YACL's config screen: lists each category with its options ("name = value", marked
// when unavailable) and option groups (a collapsed group shows its options once clicked open), each
// option as a widget the host types into or clicks, then Save and Cancel. Save applies every changed
// option through its binding, then runs the save runnable, and returns to the parent screen; Cancel
// drops the edits and returns.
package dev.isxander.yacl3.gui;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;
import dev.isxander.yacl3.api.utils.Dimension;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class YACLScreen extends Screen {
    private static final int ROW = 22;

    public final YetAnotherConfigLib config;
    private final Screen parent;
    private final Map<Option<?>, net.minecraft.client.gui.components.AbstractWidget> optionWidgets = new IdentityHashMap<>();
    private final Map<OptionGroup, GroupWidget> groupWidgets = new IdentityHashMap<>();
    private final Map<OptionGroup, Boolean> expanded = new IdentityHashMap<>();

    public YACLScreen(YetAnotherConfigLib config, Screen parent) {
        super(config.title());
        this.config = config;
        this.parent = parent;
    }

    @Override
    protected void m_7856_() {
        optionWidgets.clear();
        groupWidgets.clear();
        int x = f_96543_ / 2 - 155;
        int y = 30;
        // Every category is laid out on one page, one below another, whereas YACL shows each
        // category in its own tab.
        for (ConfigCategory category : config.categories()) {
            y += ROW;
            for (Object entry : category.entries()) {
                if (entry instanceof OptionGroup group) {
                    expanded.putIfAbsent(group, !group.collapsed());
                    groupWidgets.put(group, m_142416_(new GroupWidget(group, Dimension.ofInt(x, y, 310, 20))));
                    y += ROW;
                    for (Option<?> option : group.options()) {
                        addOption(option, x + 10, y).visible = expanded.get(group);
                        y += ROW;
                    }
                } else {
                    addOption((Option<?>) entry, x, y);
                    y += ROW;
                }
            }
        }
        m_142416_(Button.m_253074_(Component.m_237113_("Save"), b -> saveAndClose())
                .m_252987_(f_96543_ / 2 - 155, f_96544_ - 26, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> m_7379_())
                .m_252987_(f_96543_ / 2 + 5, f_96544_ - 26, 150, 20).m_253136_());
    }

    private net.minecraft.client.gui.components.AbstractWidget addOption(Option<?> option, int x, int y) {
        net.minecraft.client.gui.components.AbstractWidget widget =
                m_142416_(option.controller().provideWidget(this, Dimension.ofInt(x, y, 310 - (x - (f_96543_ / 2 - 155)), 20)));
        optionWidgets.put(option, widget);
        return widget;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 8, 0xFFFFFF);
        int y = 30;
        for (ConfigCategory category : config.categories()) {
            graphics.m_280653_(f_96547_, Component.m_237113_("[" + category.name().getString() + "]"), f_96543_ / 2, y, 0xFFFF55);
            for (Object entry : category.entries()) {
                y += ROW;
                if (entry instanceof OptionGroup group) {
                    y += ROW * group.options().size();
                }
            }
            y += ROW;
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** The title, each category with its groups and options (numbered as their widgets), then the buttons. */
    @Override
    public List<String> describe() { // host
        List<String> lines = new ArrayList<>();
        lines.add("== " + f_96539_.getString() + " ==");
        for (ConfigCategory category : config.categories()) {
            lines.add("  [" + category.name().getString() + "]");
            for (Object entry : category.entries()) {
                if (entry instanceof OptionGroup group) {
                    boolean open = expanded.getOrDefault(group, !group.collapsed());
                    lines.add("  " + number(groupWidgets.get(group)) + ") " + (open ? "v " : "> ")
                            + group.name().getString() + (open ? "" : " (collapsed)"));
                    if (open) {
                        for (Option<?> option : group.options()) {
                            lines.add("    " + optionLine(option));
                        }
                    }
                } else {
                    lines.add("  " + optionLine((Option<?>) entry));
                }
            }
        }
        for (net.minecraft.client.gui.components.AbstractWidget widget : widgets()) {
            if (widget instanceof Button && widget.visible) {
                lines.add("  " + number(widget) + ") " + widget.describe());
            }
        }
        return lines;
    }

    private String optionLine(Option<?> option) {
        net.minecraft.client.gui.components.AbstractWidget widget = optionWidgets.get(option);
        if (widget != null) {
            return number(widget) + ") " + widget.describe();
        }
        return "-) " + option.name().getString() + " = " + option.controller().formatValue().getString()
                + (option.available() ? "" : " (unavailable)");
    }

    private String number(net.minecraft.client.gui.components.AbstractWidget widget) {
        int at = widget == null ? -1 : widgets().indexOf(widget);
        return at < 0 ? "-" : String.valueOf(at + 1);
    }

    /** Applies every changed option through its binding, then runs the save runnable. */
    public void save() { // host
        for (ConfigCategory category : config.categories()) {
            for (Option<?> option : category.options()) {
                option.applyValue();
            }
        }
        config.saveFunction().run();
    }

    /**
     * This applies, saves and returns to the parent in one click, and saves even when nothing
     * changed; YACL's save button saves only when options changed and then stays on the screen,
     * closing on a later click.
     */
    private void saveAndClose() {
        save();
        f_96541_.m_91152_(parent);
    }

    /** Back to the parent screen; unsaved edits are dropped. */
    @Override
    public void m_7379_() {
        for (ConfigCategory category : config.categories()) {
            for (Option<?> option : category.options()) {
                option.forgetPendingValue();
            }
        }
        f_96541_.m_91152_(parent);
    }

    /** A group's header: a click opens or collapses it. */
    private final class GroupWidget extends AbstractWidget {
        private final OptionGroup group;

        GroupWidget(OptionGroup group, Dimension<Integer> dim) {
            super(dim);
            this.group = group;
            this.message = group.name();
        }

        @Override
        public String describe() {
            return (expanded.get(group) ? "v " : "> ") + label();
        }

        @Override
        protected void onClick() {
            boolean open = !expanded.get(group);
            expanded.put(group, open);
            for (Option<?> option : group.options()) {
                net.minecraft.client.gui.components.AbstractWidget widget = optionWidgets.get(option);
                if (widget != null) {
                    widget.visible = open;
                }
            }
        }
    }
}
