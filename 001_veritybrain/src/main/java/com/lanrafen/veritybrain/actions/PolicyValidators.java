package com.lanrafen.veritybrain.actions;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * Checks and clamps applied to model-supplied values before they touch the world or leave the
 * client.
 */
public final class PolicyValidators {
    public static final int MAX_HOSTNAME_LENGTH = 64;

    private PolicyValidators() {}

    /**
     * The id is trimmed, lowercased and inner spaces become underscores, so "Fire Aspect",
     * "fire_aspect" and "minecraft:fire_aspect" all resolve alike. An id that does not parse or is
     * not registered gives empty.
     */
    public static Optional<Enchantment> resolveEnchantment(String raw) {
        if (raw == null || raw.isBlank()) return Optional.empty();
        String normalized = raw.trim().toLowerCase(Locale.ROOT).replace(' ', '_');
        ResourceLocation id;
        try {
            id = ResourceLocation.m_135820_(normalized);
        } catch (Exception ignored) {
            return Optional.empty();
        }
        if (id == null || !BuiltInRegistries.f_256876_.m_7804_(id)) return Optional.empty();
        return Optional.ofNullable(BuiltInRegistries.f_256876_.m_7745_(id));
    }

    /**
     * Keeps the level between 1 and the enchantment's own maximum: sharpness 10 gives 5, and 0 or
     * a negative level gives 1.
     */
    public static int clampEnchantmentLevel(Enchantment enchantment, int level) {
        return clampInt(level, 1, Math.max(1, enchantment.m_6586_()));
    }

    public static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Accepts 1 to 64 characters of letters, digits, '-', '_' and '.', which covers host names
     * while keeping anything that could read as an instruction out of the prompt.
     */
    public static boolean hostnameSafe(String hostname) {
        if (hostname == null || hostname.isEmpty() || hostname.length() > MAX_HOSTNAME_LENGTH) return false;
        for (int i = 0; i < hostname.length(); i++) {
            char c = hostname.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '-' && c != '_' && c != '.') return false;
        }
        return true;
    }
}
