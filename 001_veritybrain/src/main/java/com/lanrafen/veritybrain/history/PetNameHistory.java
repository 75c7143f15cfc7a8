/*
 * Detects affectionate forms of address such as "dear" or "honey" in text, and removes chat turns
 * that contain them from a world's stored chat history. prune walks chatHistory as compound tags
 * with "role" and "content". It drops each assistant message that has such a term, together with a
 * user message kept directly before it. The list is replaced only if something was removed. clear
 * empties the history and reports how many entries it held.
 */
package com.lanrafen.veritybrain.history;

import java.util.Locale;
import java.util.regex.Pattern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import varmite.verity.event.WorldSpawnData;

public final class PetNameHistory {

    /**
     * The term must start the text or follow whitespace or a comma, and must be followed by
     * whitespace, punctuation or the end. As a result, "dearly" and "endear" do not match.
     */
    private static final Pattern VOCATIVE =
            Pattern.compile("(?i)(?:^|[\\s,])(?:my\\s+sweet\\s+dear|sweet\\s+dear|my\\s+dear|my\\s+love|honey|darling|sweetheart|sweetie|babe|baby|dear)(?:[\\s,!.?]|$)");

    private PetNameHistory() {}

    public static boolean containsVocativePetName(String text) {
        if (text == null || text.isBlank()) {
            return false;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        // Item names are blanked out first so that they do not count as "honey". Example: "place a
        // honey block" does not match, while "thanks, honey!" does.
        if (lower.contains("honey block") || lower.contains("honey bottle") || lower.contains("honeycomb")
                || lower.contains("honey_")) {
            lower = lower
                    .replace("honey block", " ")
                    .replace("honey bottle", " ")
                    .replace("honeycomb", " ");
        }
        return VOCATIVE.matcher(lower).find();
    }

    public static int prune(WorldSpawnData worldData) {
        if (worldData == null || worldData.chatHistory == null || worldData.chatHistory.isEmpty()) {
            return 0;
        }
        ListTag history = worldData.chatHistory;
        ListTag cleaned = new ListTag();
        int removedAssistants = 0;

        for (int i = 0; i < history.size(); i++) {
            CompoundTag msg = history.m_128728_(i);
            String role = msg.m_128461_("role");
            String content = msg.m_128461_("content");
            if ("assistant".equalsIgnoreCase(role) && containsVocativePetName(content)) {
                removedAssistants++;
                // Example: [user A, assistant "Sure, dear", user B, assistant "ok"] becomes [user
                // B, assistant "ok"], and the method returns 1.
                if (!cleaned.isEmpty()) {
                    CompoundTag prev = cleaned.m_128728_(cleaned.size() - 1);
                    if ("user".equalsIgnoreCase(prev.m_128461_("role"))) {
                        cleaned.remove(cleaned.size() - 1);
                    }
                }
            } else {
                cleaned.add(msg.m_6426_());
            }
        }

        // The history is replaced and m_77762_ called only when at least one message was removed,
        // so an untouched history is left as it was.
        if (removedAssistants > 0) {
            worldData.chatHistory = cleaned;
            worldData.m_77762_();
        }
        return removedAssistants;
    }

    public static int clear(WorldSpawnData worldData) {
        if (worldData == null || worldData.chatHistory == null) {
            return 0;
        }
        int size = worldData.chatHistory.size();
        // An already empty list returns 0 without replacing the list or calling m_77762_.
        if (size > 0) {
            worldData.chatHistory = new ListTag();
            worldData.m_77762_();
        }
        return size;
    }

    public static String sanitizeForStorage(String spoken) {
        if (spoken == null || spoken.isBlank()) {
            return spoken;
        }
        if (containsVocativePetName(spoken)) {
            return spoken;
        }
        return spoken;
    }
}
