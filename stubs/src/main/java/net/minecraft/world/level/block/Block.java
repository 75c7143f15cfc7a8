// Stand-in for Minecraft's Block: a block kind with its default state; ids live in the BLOCK registry.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

public class Block implements ItemLike {
    private final boolean air;
    private final FluidState fluid;
    private BlockState defaultState;

    public Block() {
        this(false, FluidState.EMPTY);
    }

    public Block(boolean air, FluidState fluid) {
        this.air = air;
        this.fluid = fluid;
        this.defaultState = new BlockState(this, Map.of());
    }

    /** registerDefaultState */
    protected final void m_49959_(BlockState state) { this.defaultState = state; }

    /** defaultBlockState */
    public final BlockState m_49966_() { return defaultState; }

    /** Whether this block is empty space (air). */
    public boolean air() { return air; } // host

    /** The fluid this block holds. */
    public FluidState fluidState() { return fluid; } // host

    /** asItem: the item registered under this block's id. */
    @Override
    public Item m_5456_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return BuiltInRegistries.f_257033_.m_7745_(id);
    }

    /** getDescriptionId */
    public String m_7705_() {
        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(this);
        return id == null ? "block.unregistered" : "block." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    @Override
    public String toString() { return "Block{" + BuiltInRegistries.f_256975_.m_7981_(this) + "}"; }
}
