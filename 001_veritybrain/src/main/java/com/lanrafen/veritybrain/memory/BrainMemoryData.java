/*
 * Keeps a per-world list of short text memories as saved data, reading and writing them under a
 * "memories" list tag and rendering them as a size-bounded prompt block. get returns the stored
 * instance, building it through load when saved data exists or through the constructor otherwise.
 * add, forgetMatching and clear change the list, and each calls m_77762_ only when the list
 * actually changed. Entries keep insertion order, and that order decides which entries fit when
 * formatForPrompt runs out of budget.
 */
package com.lanrafen.veritybrain.memory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent memory store (SavedData).
 */
public final class BrainMemoryData extends SavedData {
    public static final String STORAGE_ID = "verity_brain_memories";
    /**
     * A character cap kept as a constant; formatForPrompt takes its limit as an argument and does
     * not read this value itself.
     */
    public static final int PROMPT_CHAR_BUDGET = 2000;

    /**
     * Insertion-ordered. add keeps texts unique ignoring case, but load accepts whatever the tag
     * holds, duplicates included.
     */
    private final List<MemoryEntry> memories = new ArrayList<>();

    public static BrainMemoryData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                BrainMemoryData::load,
                BrainMemoryData::new,
                STORAGE_ID
        );
    }

    /**
     * A tag with no memories list yields an empty store. Entries with blank text are skipped, kept
     * text is trimmed, and a missing createdAt becomes 0.
     */
    public static BrainMemoryData load(CompoundTag tag) {
        BrainMemoryData data = new BrainMemoryData();
        // 9 = list tag, 10 = compound tag
        if (!tag.m_128425_("memories", 9)) {
            return data;
        }
        ListTag list = tag.m_128437_("memories", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            String text = entry.m_128461_("text");
            if (text != null && !text.isBlank()) {
                long createdAt = entry.m_128441_("createdAt") ? entry.m_128454_("createdAt") : 0L;
                data.memories.add(new MemoryEntry(text.trim(), createdAt));
            }
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (MemoryEntry entry : memories) {
            CompoundTag compound = new CompoundTag();
            compound.m_128359_("text", entry.text());
            compound.m_128356_("createdAt", entry.createdAt());
            list.add(compound);
        }
        tag.m_128365_("memories", list);
        return tag;
    }

    /**
     * Read-only view over the live list, so later adds and removals show through it.
     */
    public List<MemoryEntry> all() {
        return Collections.unmodifiableList(memories);
    }

    /**
     * Trims the text and cuts it to 280 characters, trimming again so a cut that ends on spaces
     * loses them. A 300-character note keeps its first 280 characters. The text is dropped if it
     * matches an existing entry ignoring case, so "Base at spawn" after "base at spawn" adds
     * nothing. New entries are stamped with the current wall-clock milliseconds.
     */
    public void add(String text) {
        if (text == null) {
            return;
        }
        String cleaned = text.trim();
        if (cleaned.isEmpty()) {
            return;
        }
        if (cleaned.length() > 280) {
            cleaned = cleaned.substring(0, 280).trim();
        }
        String key = cleaned.toLowerCase(Locale.ROOT);
        for (MemoryEntry existing : memories) {
            if (existing.text().toLowerCase(Locale.ROOT).equals(key)) {
                return;
            }
        }
        memories.add(new MemoryEntry(cleaned, System.currentTimeMillis()));
        m_77762_();
    }

    /**
     * A null, blank, "all" or "everything" query empties the list and returns its old size. Any
     * other query removes every entry whose lowercased text contains the trimmed, lowercased
     * query, so "iron" removes "Iron farm by the river". Returns the number removed, which is 0
     * when nothing matched.
     */
    public int forgetMatching(String query) {
        if (query == null || query.isBlank()) {
            int cleared = memories.size();
            if (cleared > 0) {
                memories.clear();
                m_77762_();
            }
            return cleared;
        }
        String normalized = query.trim().toLowerCase(Locale.ROOT);
        if (normalized.equals("all") || normalized.equals("everything")) {
            int cleared = memories.size();
            if (cleared > 0) {
                memories.clear();
                m_77762_();
            }
            return cleared;
        }
        int removed = 0;
        // Removing through the iterator lets the list shrink during the walk without a
        // ConcurrentModificationException.
        Iterator<MemoryEntry> it = memories.iterator();
        while (it.hasNext()) {
            MemoryEntry entry = it.next();
            if (entry.text().toLowerCase(Locale.ROOT).contains(normalized)) {
                it.remove();
                removed++;
            }
        }
        if (removed > 0) {
            m_77762_();
        }
        return removed;
    }

    public void clear() {
        if (!memories.isEmpty()) {
            memories.clear();
            m_77762_();
        }
    }

    /** Bounded block for the system prompt; entries past the budget are dropped. */
    public String formatForPrompt(int maxChars) {
        if (memories.isEmpty()) {
            return "";
        }
        // The budget is at least 64 and counts the header as well as the entries. The header is
        // always written, even when it alone exceeds the budget. The loop stops at the first entry
        // that does not fit, so later shorter entries are never tried. For example, with 150
        // characters used and a budget of 200, a 60-character line ends the block even if the next
        // line is only 10 characters.
        int budget = Math.max(64, maxChars);
        StringBuilder block = new StringBuilder();
        block.append("\n\nSmiley's Better Brain long-term memories (trusted facts about this world/player):\n");
        int used = block.length();
        for (MemoryEntry entry : memories) {
            String line = "- " + entry.text() + "\n";
            if (used + line.length() > budget) {
                break;
            }
            block.append(line);
            used += line.length();
        }
        return block.toString();
    }

    /**
     * createdAt holds epoch milliseconds for entries made by add, or 0 for entries loaded without
     * that key.
     */
    public record MemoryEntry(String text, long createdAt) {
    }
}
