// Stand-in for YACL's AbstractWidget: the base of YACL's widgets, placed by a Dimension. It is a
// game widget here, so a YACL screen's widgets are read, typed into and clicked like any other.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.utils.Dimension;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget extends net.minecraft.client.gui.components.AbstractWidget {
    public AbstractWidget(Dimension<Integer> dim) {
        super(dim.x(), dim.y(), dim.width(), dim.height(), Component.m_237119_());
    }
}
