// Stand-in for Cloth Config's config screen: lists each category and its entries ("name = value",
// text entries as plain lines), one widget per value entry (typing sets it, a click toggles or
// cycles it), and Save / Cancel. Save hands every entry's value to its save consumer, then runs the
// saving runnable, and returns to the parent screen; Cancel returns without saving.
package me.shedaniel.clothconfig2.gui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.api.ConfigCategory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ClothConfigScreen extends Screen {
    private static final int ROW = 12;

    private final Screen parent;
    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;
    private final Map<AbstractConfigListEntry<?>, AbstractWidget> entryWidgets = new LinkedHashMap<>();

    public ClothConfigScreen(Component title, Screen parent, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.parent = parent;
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    @Override
    protected void m_7856_() {
        entryWidgets.clear();
        int y = 24;
        for (ConfigCategory category : categories) {
            y += ROW;
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                if (entry.hasValue()) {
                    entryWidgets.put(entry, m_142416_(new EntryWidget(entry, f_96543_ / 2 - 150, y)));
                }
                y += ROW;
            }
        }
        m_142416_(Button.m_253074_(Component.m_237113_("Save"), b -> saveAndClose())
                .m_252987_(f_96543_ / 2 - 155, f_96544_ - 26, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("Cancel"), b -> m_7379_())
                .m_252987_(f_96543_ / 2 + 5, f_96544_ - 26, 150, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 8, 0xFFFFFF);
        int y = 24;
        for (ConfigCategory category : categories) {
            graphics.m_280653_(f_96547_, Component.m_237113_("[" + category.getCategoryKey().getString() + "]"), f_96543_ / 2, y, 0xFFFF55);
            y += ROW;
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                if (!entry.hasValue()) {
                    graphics.m_280653_(f_96547_, Component.m_237113_(entry.valueText()), f_96543_ / 2, y, 0xAAAAAA);
                }
                y += ROW;
            }
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** The title, each category with its entries (value entries numbered as their widgets), then the buttons. */
    @Override
    public List<String> describe() { // host
        List<String> lines = new ArrayList<>();
        lines.add("== " + f_96539_.getString() + " ==");
        for (ConfigCategory category : categories) {
            lines.add("  [" + category.getCategoryKey().getString() + "]");
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                if (!entry.hasValue()) {
                    lines.add("      " + entry.valueText());
                } else {
                    AbstractWidget widget = entryWidgets.get(entry);
                    lines.add("  " + (widget == null ? "-" : String.valueOf(widgets().indexOf(widget) + 1)) + ") "
                            + entry.getFieldName().getString() + " = " + entry.valueText());
                }
            }
        }
        for (AbstractWidget widget : widgets()) {
            if (!(widget instanceof EntryWidget) && widget.visible) {
                lines.add("  " + (widgets().indexOf(widget) + 1) + ") " + widget.describe());
            }
        }
        return lines;
    }

    /** Every entry's value to its save consumer, then the saving runnable. */
    public void save() { // host
        for (ConfigCategory category : categories) {
            for (AbstractConfigListEntry<?> entry : category.getEntries()) {
                entry.save();
            }
        }
        if (savingRunnable != null) {
            savingRunnable.run();
        }
    }

    private void saveAndClose() {
        save();
        m_7379_();
    }

    /** Back to the parent screen. */
    @Override
    public void m_7379_() {
        f_96541_.m_91152_(parent);
    }

    /** A value entry as a widget: its label is the entry's name. */
    private static final class EntryWidget extends AbstractWidget {
        private final AbstractConfigListEntry<?> entry;

        EntryWidget(AbstractConfigListEntry<?> entry, int x, int y) {
            super(x, y, 300, ROW - 2, entry.getFieldName());
            this.entry = entry;
        }

        @Override
        public String describe() {
            return label() + " = " + entry.valueText();
        }

        @Override
        public boolean setValue(String value) {
            return visible && entry.setText(value);
        }

        @Override
        public boolean click() {
            return visible && active && entry.click();
        }

        @Override
        protected void onClick() {
            entry.click();
        }
    }
}
