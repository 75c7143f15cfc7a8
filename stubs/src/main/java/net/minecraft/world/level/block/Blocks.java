// Stand-in for Minecraft's Blocks: registers the vanilla blocks the stand-in world uses.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.FluidState;

public final class Blocks {
    private Blocks() {}

    /** AIR */
    public static final Block f_50016_ = register("air", new Block(true, FluidState.EMPTY));
    /** COMMAND_BLOCK */
    public static final Block f_50272_;
    /** CHAIN_COMMAND_BLOCK */
    public static final Block f_50448_;
    /** REPEATING_COMMAND_BLOCK */
    public static final Block f_50447_;

    static {
        register("cave_air", new Block(true, FluidState.EMPTY));
        register("void_air", new Block(true, FluidState.EMPTY));
        // Water and lava are plain blocks that only report a fluid, unlike the game's liquid
        // blocks.
        register("water", new Block(false, FluidState.WATER));
        register("lava", new Block(false, FluidState.LAVA));
        for (String id : new String[] {"stone", "granite", "diorite", "andesite", "deepslate", "cobblestone",
                "mossy_cobblestone", "grass_block", "dirt", "coarse_dirt", "farmland", "sand", "red_sand", "gravel", "clay",
                "bedrock", "oak_log", "spruce_log", "birch_log", "oak_planks", "spruce_planks", "birch_planks", "oak_leaves",
                "glass", "white_wool", "red_wool", "bricks", "stone_bricks", "sandstone", "obsidian", "crying_obsidian",
                "netherrack", "glowstone", "torch", "lantern", "crafting_table", "furnace", "bookshelf", "ender_chest",
                "enchanting_table", "anvil", "cauldron", "hopper", "tnt", "fire", "soul_fire", "structure_block", "jigsaw",
                "barrier", "light", "structure_void", "end_portal", "end_portal_frame", "nether_portal", "coal_ore",
                "iron_ore", "gold_ore", "diamond_ore", "deepslate_diamond_ore", "emerald_ore", "deepslate_emerald_ore",
                "iron_block", "gold_block", "diamond_block", "emerald_block", "raw_gold_block", "ancient_debris",
                "netherite_block", "beacon", "spawner", "amethyst_block", "budding_amethyst", "dragon_egg", "dragon_head",
                "dragon_wall_head", "wither_skeleton_skull", "wither_skeleton_wall_skull", "respawn_anchor", "lodestone",
                "conduit", "reinforced_deepslate", "sculk_shrieker", "snow_block", "ice", "packed_ice", "cactus",
                "pumpkin", "carved_pumpkin", "melon", "hay_block", "cobweb", "sponge", "slime_block", "honey_block",
                "campfire"}) {
            // These get no block entity, unlike the game, where furnace, hopper, beacon, spawner
            // and others keep one.
            register(id, new Block());
        }
        f_50272_ = register("command_block", new Block());
        f_50448_ = register("chain_command_block", new Block());
        f_50447_ = register("repeating_command_block", new Block());
        register("chest", new ChestBlock());
        // The trapped chest gives an ordinary chest block entity here, while the game's trapped
        // chest has its own kind.
        register("trapped_chest", new ChestBlock());
        register("barrel", new BarrelBlock());
        for (String color : new String[] {"white", "red", "blue", "green", "yellow", "black"}) {
            register(color + "_bed", new BedBlock());
        }
    }

    private static Block register(String path, Block block) {
        return Registry.m_122965_(BuiltInRegistries.f_256975_, new ResourceLocation(path), block);
    }

    /** The registered block with this id ("minecraft:" assumed), or air. */
    public static Block get(String id) { // host
        return BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(id));
    }

    /** Forces the registrations above. */
    public static void bootstrap() {} // host
}
