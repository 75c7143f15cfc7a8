// Stand-in for Minecraft's EnchantmentCategory: which kinds of items an enchantment fits (judged by the item's id).
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;

public enum EnchantmentCategory {
    ARMOR, ARMOR_FEET, ARMOR_LEGS, ARMOR_CHEST, ARMOR_HEAD, WEAPON, DIGGER, FISHING_ROD, TRIDENT, BREAKABLE, BOW,
    WEARABLE, CROSSBOW, VANISHABLE;

    /** canEnchant */
    public boolean m_7454_(Item item) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        String path = id == null ? "" : id.m_135815_();
        return switch (this) {
            case ARMOR -> item instanceof ArmorItem;
            case ARMOR_FEET -> item instanceof ArmorItem a && a.m_40402_() == EquipmentSlot.FEET;
            case ARMOR_LEGS -> item instanceof ArmorItem a && a.m_40402_() == EquipmentSlot.LEGS;
            case ARMOR_CHEST -> item instanceof ArmorItem a && a.m_40402_() == EquipmentSlot.CHEST;
            case ARMOR_HEAD -> item instanceof ArmorItem a && a.m_40402_() == EquipmentSlot.HEAD;
            case WEAPON -> path.endsWith("_sword");
            case DIGGER -> path.endsWith("_pickaxe") || path.endsWith("_axe") || path.endsWith("_shovel") || path.endsWith("_hoe");
            case FISHING_ROD -> path.equals("fishing_rod");
            case TRIDENT -> path.equals("trident");
            case BREAKABLE -> item.m_41465_();
            case BOW -> path.equals("bow");
            // Minecraft counts every equipable item or block here, so skulls such as
            // skeleton_skull are wearable too, while this id check only takes names ending in
            // _head.
            case WEARABLE -> item instanceof ArmorItem || path.equals("elytra") || path.endsWith("_head") || path.equals("carved_pumpkin");
            case CROSSBOW -> path.equals("crossbow");
            case VANISHABLE -> item.m_41465_() || path.equals("compass");
        };
    }
}
