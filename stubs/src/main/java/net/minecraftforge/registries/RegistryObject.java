// Stand-in for Forge's RegistryObject: a handle to an object a DeferredRegister will register,
// filled when the registration event runs.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private volatile T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public T get() {
        T v = value;
        if (v == null) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return v;
    }

    public ResourceLocation getId() {
        return id;
    }

    void fill(T value) {
        this.value = value;
    }
}
