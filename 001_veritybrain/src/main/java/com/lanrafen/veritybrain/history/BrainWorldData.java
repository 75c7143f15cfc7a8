/*
 * Per-world saved data holding two things: a version number showing whether the pet-name prune has
 * run, and the set of player UUIDs for whom the herobrine event has fired. load rebuilds the data
 * from a compound tag, and m_7176_ writes the same two keys back. The mutators call m_77762_ only
 * when their call changes something.
 */
package com.lanrafen.veritybrain.history;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class BrainWorldData extends SavedData {

    public static final String STORAGE_ID = "verity_brain_world";
    public static final int PET_NAME_PRUNE_VERSION = 1;

    private int petNamePruneVersion;
    private final Set<UUID> herobrineTriggeredPlayers = new HashSet<>();

    public static BrainWorldData get(ServerLevel level) {
        // Passes load as the reader and the no-argument constructor as the factory, both under
        // STORAGE_ID.
        return level.m_8895_().m_164861_(BrainWorldData::load, BrainWorldData::new, STORAGE_ID);
    }

    public static BrainWorldData load(CompoundTag tag) {
        BrainWorldData data = new BrainWorldData();
        data.petNamePruneVersion = tag.m_128451_("petNamePruneVersion");
        // 8 = string tag type
        ListTag herobrine = tag.m_128437_("herobrineTriggered", 8);
        for (int i = 0; i < herobrine.size(); i++) {
            try {
                // Malformed UUID strings are skipped one by one, so a bad entry does not stop the
                // rest from loading.
                data.herobrineTriggeredPlayers.add(UUID.fromString(herobrine.m_128778_(i)));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("petNamePruneVersion", petNamePruneVersion);
        ListTag herobrine = new ListTag();
        for (UUID id : herobrineTriggeredPlayers) {
            herobrine.add(StringTag.m_129297_(id.toString()));
        }
        tag.m_128365_("herobrineTriggered", herobrine);
        return tag;
    }

    /**
     * True while the stored version is below PET_NAME_PRUNE_VERSION. Raising that constant makes
     * worlds saved at the older version run the prune again.
     */
    public boolean needsPetNamePrune() {
        return petNamePruneVersion < PET_NAME_PRUNE_VERSION;
    }

    public void markPetNamePruneDone() {
        petNamePruneVersion = PET_NAME_PRUNE_VERSION;
        m_77762_();
    }

    public boolean hasHerobrineTriggered(UUID playerId) {
        return playerId != null && herobrineTriggeredPlayers.contains(playerId);
    }

    public void markHerobrineTriggered(UUID playerId) {
        // Set.add returns false for a player already recorded, so marking the same player again
        // does not call m_77762_.
        if (playerId != null && herobrineTriggeredPlayers.add(playerId)) {
            m_77762_();
        }
    }
}
