// Stand-in for Minecraft's Enchantments: registers the vanilla enchantments with their categories and maximum levels.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Enchantments {
    private Enchantments() {}

    static {
        // Only category, maximum level and curse flag are kept, without Minecraft's rarity,
        // treasure status or mutual exclusions such as between protection kinds.
        reg("protection", EnchantmentCategory.ARMOR, 4);
        reg("fire_protection", EnchantmentCategory.ARMOR, 4);
        reg("feather_falling", EnchantmentCategory.ARMOR_FEET, 4);
        reg("blast_protection", EnchantmentCategory.ARMOR, 4);
        reg("projectile_protection", EnchantmentCategory.ARMOR, 4);
        reg("respiration", EnchantmentCategory.ARMOR_HEAD, 3);
        reg("aqua_affinity", EnchantmentCategory.ARMOR_HEAD, 1);
        // Minecraft's thorns also accepts any armor piece through its own check, while here
        // ARMOR_CHEST alone decides.
        reg("thorns", EnchantmentCategory.ARMOR_CHEST, 3);
        reg("depth_strider", EnchantmentCategory.ARMOR_FEET, 3);
        reg("frost_walker", EnchantmentCategory.ARMOR_FEET, 2);
        Registry.m_122965_(BuiltInRegistries.f_256876_, new ResourceLocation("binding_curse"),
                new Enchantment(EnchantmentCategory.WEARABLE, 1, false, true));
        reg("soul_speed", EnchantmentCategory.ARMOR_FEET, 3);
        reg("swift_sneak", EnchantmentCategory.ARMOR_LEGS, 3);
        for (String dmg : new String[] {"sharpness", "smite", "bane_of_arthropods"}) {
            Registry.m_122965_(BuiltInRegistries.f_256876_, new ResourceLocation(dmg),
                    new Enchantment(EnchantmentCategory.WEAPON, 5, true, false));
        }
        reg("knockback", EnchantmentCategory.WEAPON, 2);
        reg("fire_aspect", EnchantmentCategory.WEAPON, 2);
        reg("looting", EnchantmentCategory.WEAPON, 3);
        reg("sweeping", EnchantmentCategory.WEAPON, 3);
        // In Minecraft efficiency also fits shears, while here only the DIGGER id suffixes do.
        reg("efficiency", EnchantmentCategory.DIGGER, 5);
        reg("silk_touch", EnchantmentCategory.DIGGER, 1);
        reg("unbreaking", EnchantmentCategory.BREAKABLE, 3);
        reg("fortune", EnchantmentCategory.DIGGER, 3);
        reg("power", EnchantmentCategory.BOW, 5);
        reg("punch", EnchantmentCategory.BOW, 2);
        reg("flame", EnchantmentCategory.BOW, 1);
        reg("infinity", EnchantmentCategory.BOW, 1);
        reg("luck_of_the_sea", EnchantmentCategory.FISHING_ROD, 3);
        reg("lure", EnchantmentCategory.FISHING_ROD, 3);
        reg("loyalty", EnchantmentCategory.TRIDENT, 3);
        reg("impaling", EnchantmentCategory.TRIDENT, 5);
        reg("riptide", EnchantmentCategory.TRIDENT, 3);
        reg("channeling", EnchantmentCategory.TRIDENT, 1);
        reg("multishot", EnchantmentCategory.CROSSBOW, 1);
        reg("quick_charge", EnchantmentCategory.CROSSBOW, 3);
        reg("piercing", EnchantmentCategory.CROSSBOW, 4);
        reg("mending", EnchantmentCategory.BREAKABLE, 1);
        Registry.m_122965_(BuiltInRegistries.f_256876_, new ResourceLocation("vanishing_curse"),
                new Enchantment(EnchantmentCategory.VANISHABLE, 1, false, true));
    }

    private static void reg(String path, EnchantmentCategory category, int maxLevel) {
        Registry.m_122965_(BuiltInRegistries.f_256876_, new ResourceLocation(path), new Enchantment(category, maxLevel, false, false));
    }

    /** Forces the registrations above. */
    public static void bootstrap() {} // host
}
