// Stand-in for Minecraft's BuiltInRegistries: the game's registries of entity types, effects, blocks, items, enchantments, sounds.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Holds only six registries, while Minecraft's class holds many more. Each registry gets the
 * bootstrap below as a callback, and the booted flag makes every call after the first return at
 * once.
 */
public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    /** ENTITY_TYPE (defaults to pig) */
    public static final Registry<EntityType<?>> f_256780_ = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("entity_type")), new ResourceLocation("pig"), BuiltInRegistries::bootstrap);
    /** MOB_EFFECT */
    public static final Registry<MobEffect> f_256974_ = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("mob_effect")), null, BuiltInRegistries::bootstrap);
    /** BLOCK (defaults to air) */
    public static final Registry<Block> f_256975_ = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("block")), new ResourceLocation("air"), BuiltInRegistries::bootstrap);
    /** ITEM (defaults to air) */
    public static final Registry<Item> f_257033_ = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("item")), new ResourceLocation("air"), BuiltInRegistries::bootstrap);
    /** ENCHANTMENT */
    public static final Registry<Enchantment> f_256876_ = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("enchantment")), null, BuiltInRegistries::bootstrap);
    /** SOUND_EVENT */
    public static final Registry<SoundEvent> f_256894_ = new Registry<>(ResourceKey.m_135788_(new ResourceLocation("sound_event")), null, BuiltInRegistries::bootstrap);

    private static boolean booted;

    /** Fills the registries with the vanilla entries; runs once, before the first lookup. */
    public static synchronized void bootstrap() { // host
        if (booted) return;
        booted = true;
        Blocks.bootstrap();
        Items.get("air");
        EntityType.bootstrap();
        MobEffects.get("speed");
        Enchantments.bootstrap();
    }
}
