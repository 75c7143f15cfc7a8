// Stand-in for the base mod's WorldSpawnData: a level's SavedData holding Verity's short-term
// chat history (a ListTag of {role, content} compounds, capped at 10 entries by addMessageToHistory)
// and her karma, as the three parts and their mixins read and change them.
package varmite.verity.event;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class WorldSpawnData extends SavedData {
    public static final String STORAGE_ID = "verity_world_spawn";
    /** Karma a new world starts with: between the "mistreated" (below 7) and "kind" (14 and up) bands. */
    public static final float START_KARMA = 10.0F;

    public ListTag chatHistory = new ListTag();
    public float verityKarma = START_KARMA;

    public static WorldSpawnData get(ServerLevel level) {
        return level.m_8895_().m_164861_(WorldSpawnData::load, WorldSpawnData::new, STORAGE_ID);
    }

    public static WorldSpawnData load(CompoundTag tag) {
        WorldSpawnData data = new WorldSpawnData();
        // 10 = compound tag type
        data.chatHistory = tag.m_128437_("chatHistory", 10);
        if (tag.m_128441_("verityKarma")) {
            data.verityKarma = tag.m_128457_("verityKarma");
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_("chatHistory", chatHistory);
        tag.m_128350_("verityKarma", verityKarma);
        return tag;
    }

    /** Appends one turn and drops the oldest turns while more than 10 are kept. */
    public void addMessageToHistory(String role, String content) {
        CompoundTag entry = new CompoundTag();
        entry.m_128359_("role", role);
        entry.m_128359_("content", content);
        chatHistory.add(entry);
        while (chatHistory.size() > 10) {
            chatHistory.remove(0);
        }
        m_77762_();
    }
}
