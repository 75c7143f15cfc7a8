package com.lanrafen.veritybrain.actions;

import com.lanrafen.veritybrain.config.BrainConfig;
import com.lanrafen.veritybrain.config.PrivilegedConfig;

import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Centralized, server-authoritative gate for every privileged tool the model can request.
 */
public final class PrivilegedActionPolicy {
    // In-memory runtime override of the configured master switch.
    private static volatile Boolean runtimeMasterOverride = null;

    // Blocks that are refused unless dangerous blocks are explicitly allowed by config.
    private static final Set<String> DANGEROUS_BLOCKS = Set.of(
            "minecraft:tnt", "minecraft:lava", "minecraft:fire", "minecraft:soul_fire",
            "minecraft:command_block", "minecraft:chain_command_block", "minecraft:repeating_command_block",
            "minecraft:structure_block", "minecraft:jigsaw", "minecraft:barrier", "minecraft:bedrock",
            "minecraft:end_portal", "minecraft:end_portal_frame", "minecraft:nether_portal",
            "minecraft:wither_skeleton_skull", "minecraft:wither_skeleton_wall_skull"
    );

    // Blocks that are valuable/restricted and always refused.
    private static final Set<String> VALUABLE_OR_RESTRICTED_BLOCKS = Set.of(
            "minecraft:diamond_ore", "minecraft:deepslate_diamond_ore", "minecraft:diamond_block",
            "minecraft:ancient_debris", "minecraft:netherite_block", "minecraft:raw_gold_block",
            "minecraft:emerald_ore", "minecraft:deepslate_emerald_ore", "minecraft:emerald_block",
            "minecraft:beacon", "minecraft:spawner", "minecraft:budding_amethyst",
            "minecraft:dragon_egg", "minecraft:dragon_head", "minecraft:dragon_wall_head",
            "minecraft:nether_star", "minecraft:enchanting_table", "minecraft:ender_chest",
            "minecraft:respawn_anchor", "minecraft:lodestone", "minecraft:conduit",
            "minecraft:reinforced_deepslate", "minecraft:sculk_shrieker"
    );

    private PrivilegedActionPolicy() {
    }

    public static boolean brainEnabled() {
        try {
            // Boolean.TRUE.equals treats a null value as off, and any Throwable from the read also
            // reports disabled, so a failed config read never turns the brain on.
            return Boolean.TRUE.equals(BrainConfig.ENABLED.get());
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean privilegedMasterEnabled() {
        // The brain switch wins over everything. Even a runtime override of true cannot enable
        // privileged tools while the brain is off.
        if (!brainEnabled()) {
            return false;
        }

        // A non-null override replaces the configured value until it is reset to null. The field
        // is volatile, so a change made on one thread is seen by callers on other threads. It is
        // read once, so a reset to null between the check and the return cannot unbox null.
        Boolean override = runtimeMasterOverride;
        if (override != null) {
            return override;
        }

        try {
            return Boolean.TRUE.equals(PrivilegedConfig.ENABLED.get());
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** Overrides the configured master switch; null falls back to the config value. */
    public static void setRuntimeMasterOverride(Boolean enabled) {
        runtimeMasterOverride = enabled;
    }

    public static Boolean runtimeMasterOverride() {
        return runtimeMasterOverride;
    }

    public static boolean privacyEnabled() {
        try {
            // This switch depends only on the brain switch and its own config value. The
            // privileged master switch and the runtime override do not affect it.
            return brainEnabled() && Boolean.TRUE.equals(PrivilegedConfig.PRIVACY_REQUESTS_ENABLED.get());
        } catch (Throwable ignored) {
            return false;
        }
    }

    /** True when the player is an operator (permission level 2+). */
    public static boolean isOperator(ServerPlayer player) {
        return player != null && player.m_20310_(2);
    }

    /** Whether the player is authorized to invoke privileged tools, honoring the require-operator config gate. */
    public static boolean playerAuthorized(ServerPlayer player) {
        if (player == null) {
            return false;
        }

        // Any value other than TRUE, including null, lets every non-null player through without
        // the operator check.
        if (!Boolean.TRUE.equals(PrivilegedConfig.REQUIRE_OPERATOR.get())) {
            return true;
        }

        return isOperator(player);
    }

    /** Whether a category (tool action id) is currently enabled by config. Unknown actions are denied. */
    public static boolean categoryAllowed(String action) {
        if (action == null) {
            return false;
        }

        // The id is lowercased but not trimmed here, so an id with surrounding whitespace passes
        // isPrivileged yet is denied by this check.
        String key = action.toLowerCase(Locale.ROOT);
        if (!key.startsWith("brain:admin:")) {
            return false;
        }

        String name = key.substring("brain:admin:".length());
        return switch (name) {
            case "summon_entity" -> Boolean.TRUE.equals(PrivilegedConfig.ALLOW_SUMMON.get());
            case "apply_effect", "clear_effects" -> Boolean.TRUE.equals(PrivilegedConfig.ALLOW_EFFECTS.get());
            case "damage_entity", "heal_entity", "extinguish_entity" -> Boolean.TRUE.equals(PrivilegedConfig.ALLOW_DAMAGE.get());
            case "set_block" -> Boolean.TRUE.equals(PrivilegedConfig.ALLOW_BLOCKS.get());
            case "set_weather" -> Boolean.TRUE.equals(PrivilegedConfig.ALLOW_WEATHER.get());
            case "set_time" -> Boolean.TRUE.equals(PrivilegedConfig.ALLOW_TIME.get());
            case "give_experience" -> Boolean.TRUE.equals(PrivilegedConfig.ALLOW_XP.get());
            case "ride_entity", "dismount_entity" -> Boolean.TRUE.equals(PrivilegedConfig.ALLOW_RIDING.get());
            case "teleport_entity" -> Boolean.TRUE.equals(PrivilegedConfig.ALLOW_TELEPORT.get());
            case "get_world_seed" -> Boolean.TRUE.equals(PrivilegedConfig.ALLOW_SEED.get());
            case "spawn_lightning" -> Boolean.TRUE.equals(PrivilegedConfig.ALLOW_LIGHTNING.get());
            case "set_difficulty" -> Boolean.TRUE.equals(PrivilegedConfig.ALLOW_DIFFICULTY.get());
            // These two read-only ids pass this check whatever the config says.
            case "get_server_status", "get_entity_details" -> true;

            default -> false;
        };
    }

    /** Confirmation prompts are currently never required. */
    public static boolean requiresConfirmation(String action) {
        return false;
    }

    /** True for any privileged admin action id. */
    public static boolean isPrivileged(String action) {
        // Leading and trailing spaces and letter case are ignored, so " Brain:Admin:x" counts as
        // privileged.
        return action != null && action.trim().toLowerCase(Locale.ROOT).startsWith("brain:admin:");
    }

    /** True for any privacy action id. */
    public static boolean isPrivacy(String action) {
        return action != null && action.trim().toLowerCase(Locale.ROOT).startsWith("brain:privacy:");
    }

    /** Privacy actions are treated as deferred. */
    public static boolean isDeferred(String action) {
        return isPrivacy(action);
    }

    /** Generic location safety: in world bounds, inside the world border, and within radius of the player. */
    public static boolean positionAllowed(ServerPlayer player, ServerLevel level, BlockPos pos, int radius) {
        if (player == null || level == null || pos == null) {
            return false;
        }

        if (!level.m_46749_(pos)) {
            return false;
        }

        // World border check
        if (!level.m_6857_().m_61937_(pos)) {
            return false;
        }

        // The offsets run from the block's centre to the player's position. For example, pos
        // (10,64,10) with the player at (10.5,64.5,13.5) gives dz = -3, a distance of 3.
        double dx = pos.m_123341_() + 0.5 - player.m_20185_();
        double dy = pos.m_123342_() + 0.5 - player.m_20186_();
        double dz = pos.m_123343_() + 0.5 - player.m_20189_();

        // Comparing squared distances avoids a square root. The cast keeps radius*radius from
        // overflowing int (radius 50000 gives 2.5e9), and a negative radius acts like its absolute
        // value.
        return (dx * dx + dy * dy + dz * dz) <= (double) radius * radius;
    }

    /** True when a block id is safe enough to place under the current policy. */
    public static boolean blockAllowed(Block block) {
        if (block == null) {
            return false;
        }

        ResourceLocation id = BuiltInRegistries.f_256975_.m_7981_(block);
        if (id == null) {
            return false;
        }

        String key = id.toString();
        String path = id.m_135815_();
        // This check runs first, so bedrock, barrier, command, structure and jigsaw blocks follow
        // the dangerous-block switch, even though the path rules below would also refuse them.
        if (DANGEROUS_BLOCKS.contains(key)
                || block == Blocks.f_50272_ || block == Blocks.f_50448_
                || block == Blocks.f_50447_) {
            return Boolean.TRUE.equals(PrivilegedConfig.ALLOW_DANGEROUS_BLOCKS.get());
        }

        // The set holds full "minecraft:" ids, but the path tests match any namespace, so any
        // block whose path contains "diamond" is refused.
        if (VALUABLE_OR_RESTRICTED_BLOCKS.contains(key)
                || path.contains("diamond")
                || path.contains("netherite")
                || path.contains("ancient_debris")
                || path.equals("bedrock")
                || path.equals("barrier")
                || path.contains("command_block")
                || path.equals("structure_block")
                || path.equals("jigsaw")
                || path.equals("light")
                || path.equals("structure_void")) {
            return false;
        }

        return true;
    }

    /** Writes a concise audit line for a privileged action when auditing is enabled. */
    public static void audit(ServerPlayer player, String action, String detail) {
        if (!Boolean.TRUE.equals(PrivilegedConfig.AUDIT_LOG.get()) || player == null) {
            return;
        }

        // The detail is appended only when it is non-blank.
        System.out.println("[Smiley's Better Brain][admin] " + player.m_36316_().getName()
                + " uuid=" + player.m_20148_()
                + " action=" + action
                + (detail == null || detail.isBlank() ? "" : " " + detail));
    }
}
