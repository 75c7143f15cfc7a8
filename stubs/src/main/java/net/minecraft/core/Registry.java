// Stand-in for Minecraft's Registry: a two-way map between ids and objects, each with a Holder.Reference.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new LinkedHashMap<>();
    private final List<T> byIndex = new ArrayList<>();
    private final ResourceLocation defaultId;
    private volatile Runnable bootstrap;

    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId) { // host
        this(key, defaultId, null);
    }

    /** A registry whose entries are registered by bootstrap, run before the first lookup. */
    public Registry(ResourceKey<? extends Registry<T>> key, ResourceLocation defaultId, Runnable bootstrap) { // host
        this.key = key;
        this.defaultId = defaultId;
        this.bootstrap = bootstrap;
    }

    /**
     * Registries given a bootstrap fill themselves on their first lookup, whereas the game fills
     * its built-in registries during startup.
     */
    private void boot() {
        Runnable b = bootstrap;
        if (b != null) {
            bootstrap = null;
            b.run();
        }
    }

    /** register */
    public static <V, T extends V> T m_122965_(Registry<V> registry, ResourceLocation id, T value) {
        synchronized (registry) {
            if (registry.byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + registry.key.m_135782_());
            Holder.Reference<V> ref = new Holder.Reference<>(ResourceKey.m_135785_(registry.key, id), value);
            registry.byId.put(id, ref);
            registry.byValue.put(value, ref);
            registry.byIndex.add(value);
        }
        return value;
    }

    /** key */
    public ResourceKey<? extends Registry<T>> m_123023_() { return key; }

    /** getKey: the id of a registered object, or null. */
    public synchronized ResourceLocation m_7981_(T value) {
        boot();
        Holder.Reference<T> ref = byValue.get(value);
        // An unregistered object gives null even in a registry with a default, where Minecraft's
        // defaulted registries return their default id.
        return ref == null ? null : ref.m_205785_().m_135782_();
    }

    /** get: the object for the id, or the registry's default (null when it has none). */
    public synchronized T m_7745_(ResourceLocation id) {
        boot();
        Holder.Reference<T> ref = id == null ? null : byId.get(id);
        if (ref != null) return ref.m_203334_();
        Holder.Reference<T> def = defaultId == null ? null : byId.get(defaultId);
        return def == null ? null : def.m_203334_();
    }

    /** containsKey */
    public synchronized boolean m_7804_(ResourceLocation id) { boot(); return byId.containsKey(id); }

    /** getHolder by key */
    public synchronized Optional<Holder.Reference<T>> m_203636_(ResourceKey<T> key) {
        boot();
        return Optional.ofNullable(byId.get(key.m_135782_()));
    }

    /** getHolder by object */
    public synchronized Holder<T> m_263177_(T value) {
        boot();
        Holder.Reference<T> ref = byValue.get(value);
        return ref != null ? ref : Holder.m_205709_(value);
    }

    /** keySet */
    public synchronized Set<ResourceLocation> m_6566_() { boot(); return new java.util.LinkedHashSet<>(byId.keySet()); }

    @Override
    public synchronized Iterator<T> iterator() { boot(); return new ArrayList<>(byIndex).iterator(); }
}
