// Stand-in for Minecraft's EnchantmentHelper: reads and writes a stack's enchantments (StoredEnchantments for books).
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    /** getEnchantments: enchantment to level, in stored order. */
    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        ListTag list = stack.m_150930_(Items.f_42690_) ? EnchantedBookItem.m_41163_(stack) : stack.m_41785_();
        return m_44882_(list);
    }

    /** deserializeEnchantments */
    public static Map<Enchantment, Integer> m_44882_(ListTag list) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = ResourceLocation.m_135820_(entry.m_128461_("id"));
            if (id != null && BuiltInRegistries.f_256876_.m_7804_(id)) {
                // Minecraft clamps this level to 0..255, while this stub keeps the raw int.
                out.put(BuiltInRegistries.f_256876_.m_7745_(id), entry.m_128451_("lvl"));
            }
        }
        return out;
    }

    /** setEnchantments: replaces the stack's list; levels of 0 or less are left out. */
    public static void m_44865_(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            // Minecraft keeps levels of zero or less.
            if (e.getKey() == null || e.getValue() == null || e.getValue() <= 0) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", String.valueOf(BuiltInRegistries.f_256876_.m_7981_(e.getKey())));
            entry.m_128376_("lvl", (short) (int) e.getValue());
            list.add(entry);
        }
        // Minecraft merges a book's entries into its stored list and never replaces or clears it.
        String key = stack.m_150930_(Items.f_42690_) ? EnchantedBookItem.TAG_STORED_ENCHANTMENTS : "Enchantments";
        if (list.isEmpty()) {
            if (stack.m_41783_() != null) stack.m_41783_().m_128473_(key);
        } else {
            stack.m_41784_().m_128365_(key, list);
        }
    }
}
