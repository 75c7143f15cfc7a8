// Stand-in for Minecraft's RegistryAccess: looks registries up by their registry key.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public class RegistryAccess {
    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    /**
     * Only the seven registries added here exist; any other key, such as biomes, finds nothing,
     * unlike the game's full access.
     */
    public RegistryAccess() { // host
        add(BuiltInRegistries.f_256780_);
        add(BuiltInRegistries.f_256974_);
        add(BuiltInRegistries.f_256975_);
        add(BuiltInRegistries.f_257033_);
        add(BuiltInRegistries.f_256876_);
        add(BuiltInRegistries.f_256894_);
        add(net.minecraft.world.level.levelgen.structure.Structure.REGISTRY);
    }

    private void add(Registry<?> registry) {
        registries.put(registry.m_123023_(), registry);
    }

    /** registry */
    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
        return Optional.ofNullable((Registry<E>) registries.get(key));
    }

    /** registryOrThrow */
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }
}
