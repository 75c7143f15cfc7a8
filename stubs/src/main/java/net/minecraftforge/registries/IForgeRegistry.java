// Stand-in for Forge's IForgeRegistry: a registry of game objects by id (here a view of the game's
// own registry, so registered objects are found by the game's lookups too).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    void register(ResourceLocation id, V value);
}
