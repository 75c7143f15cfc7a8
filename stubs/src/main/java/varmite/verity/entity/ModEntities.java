// Stand-in for the base mod's entity register: the Verity entity type (verity:verity), registered
// through a DeferredRegister; the host creates the world's Verity from it.
package varmite.verity.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import varmite.verity.entity.custom.VerityEntity;

public final class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "verity");

    public static final RegistryObject<EntityType<VerityEntity>> VERITY =
            ENTITY_TYPES.register("verity", () -> EntityType.Builder.<VerityEntity>m_20704_(VerityEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 0.6F)
                    .m_20712_("verity"));

    private ModEntities() {}
}
