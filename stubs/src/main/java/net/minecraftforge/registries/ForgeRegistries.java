// Stand-in for Forge's ForgeRegistries: the registries mods fill through DeferredRegister, each a
// view of the game's built-in registry of that kind.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

/**
 * Three registries offering only register, unlike Forge's many registries that also give lookups
 * such as getValue.
 */
public final class ForgeRegistries {
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new Vanilla<>(() -> BuiltInRegistries.f_256894_);
    public static final IForgeRegistry<Item> ITEMS = new Vanilla<>(() -> BuiltInRegistries.f_257033_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new Vanilla<>(() -> BuiltInRegistries.f_256780_);

    private ForgeRegistries() {}

    private static final class Vanilla<V> implements IForgeRegistry<V> {
        private final Supplier<Registry<V>> registry;

        Vanilla(Supplier<Registry<V>> registry) {
            this.registry = registry;
        }

        @Override
        public void register(ResourceLocation id, V value) {
            Registry.m_122965_(registry.get(), id, value);
        }
    }
}
