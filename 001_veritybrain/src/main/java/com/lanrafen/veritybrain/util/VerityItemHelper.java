/*
 * Finds the first Verity item in a player's inventory and copies a live entity's state into that
 * stack's tag, along with its variant and the configured name. syncItemFromEntity relies on
 * findVerityItem, so only the first matching slot is updated.
 */
package com.lanrafen.veritybrain.util;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import varmite.verity.VerityConfig;
import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.item.ModItems;

/** Shared inventory scan for the Verity item. */
public final class VerityItemHelper {

    private VerityItemHelper() {}

    public static boolean hasVerityItem(Player player) {
        return findVerityItem(player) != null;
    }

    public static ItemStack findVerityItem(Player player) {
        if (player == null) {
            return null;
        }
        Inventory inv = player.m_150109_();
        // Scans slots in index order and returns the first non-empty matching stack, or null when
        // there is none.
        for (int i = 0; i < inv.m_6643_(); ++i) {
            ItemStack stack = inv.m_8020_(i);
            if (!stack.m_41619_() && stack.m_150930_(ModItems.VERITY_ITEM.get())) {
                return stack;
            }
        }
        return null;
    }

    /** Copies live entity state into its carrier item. Does not drop or discard the entity. */
    public static void syncItemFromEntity(Player player, VerityEntity entity) {
        if (player == null || entity == null || entity.m_213877_()) {
            return;
        }
        ItemStack stack = findVerityItem(player);
        if (stack == null || stack.m_41619_()) {
            return;
        }
        CompoundTag itemTag = stack.m_41784_();
        // Entity data is written first, so the VerityVariant and VerityName values set below win
        // over any keys of the same name.
        entity.m_20240_(itemTag);
        String variant = entity.getVariant();
        if (variant == null || variant.isBlank()) {
            variant = "happy";
        }
        itemTag.m_128359_("VerityVariant", variant);
        String customName = VerityConfig.VERITY_CUSTOM_NAME.get();
        if (customName != null) {
            itemTag.m_128359_("VerityName", customName);
            // Appends "™" only if it is absent, so "Ver" becomes "Ver™" and "Ver™" stays as it is.
            // A null name leaves both the tag and the display name untouched.
            String display = customName.endsWith("™") ? customName : customName + "™";
            stack.m_41714_(Component.m_237113_(display));
        }
    }
}
