// Stand-in for Minecraft's Structure: a structure kind (village, fortress, ...) with the tags it belongs to.
package net.minecraft.world.level.levelgen.structure;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.StructureTags;
import net.minecraft.tags.TagKey;

public class Structure {
    /** The world's structure registry (a data registry in the game). */
    public static final Registry<Structure> REGISTRY = new Registry<>(Registries.f_256944_, null); // host

    static {
        for (String v : new String[] {"village_plains", "village_desert", "village_savanna", "village_snowy", "village_taiga"}) {
            register(v, Set.of(StructureTags.f_215889_));
        }
        register("monument", Set.of(StructureTags.f_215885_));
        register("mansion", Set.of(StructureTags.f_215884_));
        register("buried_treasure", Set.of(StructureTags.f_215886_));
        register("fortress", Set.of());
        register("stronghold", Set.of());
    }

    /**
     * Tag membership is fixed on the structure itself here, while the game keeps tags on registry
     * holders, loaded from data packs.
     */
    private final Set<TagKey<Structure>> tags;

    public Structure(Set<TagKey<Structure>> tags) {
        this.tags = tags;
    }

    private static void register(String path, Set<TagKey<Structure>> tags) {
        Registry.m_122965_(REGISTRY, new ResourceLocation(path), new Structure(tags));
    }

    public boolean isIn(TagKey<Structure> tag) { // host
        return tags.contains(tag);
    }

    @Override
    public String toString() {
        ResourceLocation id = REGISTRY.m_7981_(this);
        return "Structure[" + id + "]";
    }
}
