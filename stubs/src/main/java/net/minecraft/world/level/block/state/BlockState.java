// Stand-in for Minecraft's BlockState: a block plus its property values (immutable; setValue gives a new state).
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/**
 * Fluid comes from the block alone, so no property value changes it, unlike the game's waterlogged
 * states.
 */
public class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** getBlock */
    public Block m_60734_() { return block; }

    /** isAir */
    public boolean m_60795_() { return block.air(); }

    /** getFluidState */
    public FluidState m_60819_() { return block.fluidState(); }

    /** getValues */
    public Map<Property<?>, Comparable<?>> m_61148_() { return values; }

    /** getValue */
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return property.m_61709_().cast(v);
    }

    @Override
    public boolean equals(Object o) {
        // Compares block and values, while the game keeps one shared instance per combination and
        // compares by identity.
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder("Block{").append(BuiltInRegistries.f_256975_.m_7981_(block)).append('}');
        if (!values.isEmpty()) {
            b.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) b.append(',');
                first = false;
                b.append(e.getKey().m_61708_()).append('=').append(e.getValue());
            }
            b.append(']');
        }
        return b.toString();
    }
}
