// Stand-in for Minecraft's StructureTags: the structure tags the map-style searches use.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.structure.Structure;

public final class StructureTags {
    private StructureTags() {}

    /** villages */
    public static final TagKey<Structure> f_215889_ = create("village");
    /** ocean monuments (explorer-map target) */
    public static final TagKey<Structure> f_215885_ = create("on_ocean_explorer_maps");
    /** woodland mansions (explorer-map target) */
    public static final TagKey<Structure> f_215884_ = create("on_woodland_explorer_maps");
    /** buried treasure (treasure-map target) */
    public static final TagKey<Structure> f_215886_ = create("on_treasure_maps");

    private static TagKey<Structure> create(String name) {
        return TagKey.m_203882_(Registries.f_256944_, new ResourceLocation(name));
    }
}
