// Stand-in for Minecraft's Items: registers the vanilla items (every block's item, tools, armor, food, materials).
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    private Items() {}

    /** AIR */
    public static final Item f_41852_;
    /** ENCHANTED_BOOK */
    public static final Item f_42690_;

    static {
        Blocks.bootstrap();
        Item air = null;
        for (Block block : BuiltInRegistries.f_256975_) {
            ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
            // Minecraft also leaves blocks such as wall torches and potted plants without items
            // and gives some block items other ids (redstone wire's item is redstone), while here
            // every other block gets an item under its own id.
            if (id.m_135815_().equals("water") || id.m_135815_().equals("lava") || id.m_135815_().equals("fire")
                    || id.m_135815_().equals("soul_fire") || id.m_135815_().equals("nether_portal")
                    || id.m_135815_().equals("end_portal")) {
                continue;
            }
            Item.Properties props = new Item.Properties();
            if (id.m_135815_().endsWith("_bed")) props.m_41487_(1);
            Item item = Registry.m_122965_(BuiltInRegistries.f_257033_, id, new BlockItem(block, props));
            if (id.m_135815_().equals("air")) air = item;
        }
        f_41852_ = air;
        String[] materials = {"wooden", "stone", "iron", "golden", "diamond", "netherite"};
        int[] uses = {59, 131, 250, 32, 1561, 2031};
        for (int m = 0; m < materials.length; m++) {
            for (String tool : new String[] {"sword", "pickaxe", "axe", "shovel", "hoe"}) {
                // Tools here are plain items with only durability, whereas in Minecraft they are
                // tool classes with attack damage and a mining tier.
                register(materials[m] + "_" + tool, new Item(new Item.Properties().m_41503_(uses[m])));
            }
        }
        String[] armor = {"leather", "chainmail", "iron", "golden", "diamond", "netherite"};
        int[][] defense = {{1, 3, 2, 1}, {2, 5, 4, 1}, {2, 6, 5, 2}, {2, 5, 3, 1}, {3, 8, 6, 3}, {3, 8, 6, 3}};
        int[] durability = {5, 15, 15, 7, 33, 37};
        String[] pieces = {"helmet", "chestplate", "leggings", "boots"};
        EquipmentSlot[] slots = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};
        int[] baseDurability = {11, 16, 15, 13};
        for (int m = 0; m < armor.length; m++) {
            for (int p = 0; p < 4; p++) {
                register(armor[m] + "_" + pieces[p], new ArmorItem(slots[p], defense[m][p],
                        new Item.Properties().m_41503_(baseDurability[p] * durability[m])));
            }
        }
        register("turtle_helmet", new ArmorItem(EquipmentSlot.HEAD, 2, new Item.Properties().m_41503_(275)));
        register("bow", new Item(new Item.Properties().m_41503_(384)));
        register("crossbow", new Item(new Item.Properties().m_41503_(465)));
        register("fishing_rod", new Item(new Item.Properties().m_41503_(64)));
        register("trident", new Item(new Item.Properties().m_41503_(250)));
        register("shield", new Item(new Item.Properties().m_41503_(336)));
        register("flint_and_steel", new Item(new Item.Properties().m_41503_(64)));
        register("shears", new Item(new Item.Properties().m_41503_(238)));
        register("elytra", new Item(new Item.Properties().m_41503_(432)));
        register("book", new Item(new Item.Properties()));
        f_42690_ = register("enchanted_book", new EnchantedBookItem(new Item.Properties().m_41487_(1)));
        for (String single : new String[] {"totem_of_undying", "water_bucket", "lava_bucket", "milk_bucket", "saddle"}) {
            register(single, new Item(new Item.Properties().m_41487_(1)));
        }
        // Minecraft has no plain sign item, only one per wood such as oak_sign.
        for (String sixteen : new String[] {"egg", "snowball", "bucket", "ender_pearl", "sign", "honey_bottle"}) {
            register(sixteen, new Item(new Item.Properties().m_41487_(16)));
        }
        // Food items here carry no food properties, unlike Minecraft's.
        for (String plain : new String[] {"apple", "golden_apple", "enchanted_golden_apple", "bread", "beef", "cooked_beef",
                "porkchop", "cooked_porkchop", "chicken", "cooked_chicken", "mutton", "cooked_mutton", "carrot", "potato",
                "baked_potato", "cookie", "melon_slice", "rotten_flesh", "leather", "feather", "stick", "coal", "charcoal",
                "iron_ingot", "gold_ingot", "copper_ingot", "netherite_ingot", "netherite_scrap", "diamond", "emerald",
                "lapis_lazuli", "redstone", "quartz", "amethyst_shard", "arrow", "string", "bone", "bone_meal", "gunpowder",
                "spider_eye", "slime_ball", "blaze_rod", "ender_eye", "nether_star", "compass", "clock", "map", "paper",
                "experience_bottle", "flint", "wheat", "wheat_seeds", "sugar", "glowstone_dust", "ghast_tear", "phantom_membrane"}) {
            register(plain, new Item(new Item.Properties()));
        }
    }

    private static Item register(String path, Item item) {
        return Registry.m_122965_(BuiltInRegistries.f_257033_, new ResourceLocation(path), item);
    }

    /** The registered item with this id ("minecraft:" assumed), or air. */
    public static Item get(String id) { // host
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }
}
