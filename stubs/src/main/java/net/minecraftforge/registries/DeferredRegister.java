// Stand-in for Forge's DeferredRegister: a mod's list of objects to register in one registry under
// its namespace; registered (and its RegistryObjects filled) when the mod bus it joined posts
// RegisterEvent.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;

public final class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modId;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean busJoined;
    private boolean registered;

    private DeferredRegister(IForgeRegistry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    public synchronized <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (registered) {
            throw new IllegalStateException("Cannot add " + name + " to " + modId + "'s register after registration");
        }
        RegistryObject<I> handle = new RegistryObject<>(new ResourceLocation(modId, name));
        for (RegistryObject<? extends T> existing : entries.keySet()) {
            if (existing.getId().equals(handle.getId())) {
                throw new IllegalArgumentException("Duplicate registration " + handle.getId());
            }
        }
        entries.put(handle, supplier);
        return handle;
    }

    public synchronized void register(IEventBus bus) {
        // A second call returns silently here; Forge's DeferredRegister throws
        // IllegalStateException when it is registered on more than one bus.
        if (busJoined) {
            return;
        }
        busJoined = true;
        // Any RegisterEvent triggers registration here; Forge's listener registers the entries
        // only when the event's registry key is this register's registry.
        bus.addListener(new Consumer<RegisterEvent>() {
            @Override
            public void accept(RegisterEvent event) {
                registerEntries();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private synchronized void registerEntries() {
        if (registered) {
            return;
        }
        registered = true;
        for (Map.Entry<RegistryObject<? extends T>, Supplier<? extends T>> entry : entries.entrySet()) {
            T value = entry.getValue().get();
            registry.register(entry.getKey().getId(), value);
            ((RegistryObject<T>) entry.getKey()).fill(value);
        }
    }
}
