/*
 * Defines the server-side Forge config for privileged admin tools: a master switch and operator
 * gate, per-category allow flags, numeric caps, a nested server-operator section and a separate
 * privacy section. The spec is built once in the static initializer, and the class only declares
 * the value handles that other code reads. Nesting comes only from the order of push and pop, so
 * an entry belongs to whichever section is open when it is defined.
 */
package com.lanrafen.veritybrain.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class PrivilegedConfig {

    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.BooleanValue REQUIRE_OPERATOR;
    public static final ForgeConfigSpec.BooleanValue ALLOW_SUMMON;
    public static final ForgeConfigSpec.BooleanValue ALLOW_EFFECTS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue ALLOW_BLOCKS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_WEATHER;
    public static final ForgeConfigSpec.BooleanValue ALLOW_TIME;
    public static final ForgeConfigSpec.BooleanValue ALLOW_XP;
    public static final ForgeConfigSpec.BooleanValue ALLOW_RIDING;
    public static final ForgeConfigSpec.BooleanValue ALLOW_TELEPORT;
    public static final ForgeConfigSpec.BooleanValue ALLOW_SEED;
    public static final ForgeConfigSpec.BooleanValue ALLOW_LIGHTNING;
    public static final ForgeConfigSpec.BooleanValue ALLOW_DIFFICULTY;
    public static final ForgeConfigSpec.BooleanValue ALLOW_OTHER_PLAYERS;
    public static final ForgeConfigSpec.BooleanValue ALLOW_BOSSES;
    public static final ForgeConfigSpec.BooleanValue ALLOW_DANGEROUS_BLOCKS;

    public static final ForgeConfigSpec.BooleanValue AUDIT_LOG;

    public static final ForgeConfigSpec.BooleanValue PRIVACY_REQUESTS_ENABLED;

    public static final ForgeConfigSpec.IntValue MAX_PRIVILEGED_PER_TURN;
    public static final ForgeConfigSpec.IntValue MUTATION_RADIUS;
    public static final ForgeConfigSpec.IntValue TELEPORT_RADIUS;
    public static final ForgeConfigSpec.IntValue MAX_SUMMON_COUNT;
    public static final ForgeConfigSpec.IntValue MAX_EFFECT_SECONDS;
    public static final ForgeConfigSpec.IntValue MAX_EFFECT_AMPLIFIER;
    public static final ForgeConfigSpec.IntValue MAX_DAMAGE;
    public static final ForgeConfigSpec.IntValue MAX_HEAL;
    public static final ForgeConfigSpec.IntValue MAX_XP_POINTS;
    public static final ForgeConfigSpec.IntValue MAX_XP_LEVELS;
    public static final ForgeConfigSpec.IntValue MAX_WEATHER_MINUTES;
    public static final ForgeConfigSpec.IntValue CONFIRM_TIMEOUT_SECONDS;
    public static final ForgeConfigSpec.IntValue PRIVACY_COOLDOWN_SECONDS;
    public static final ForgeConfigSpec.BooleanValue DISABLE_AUTOMATIC_ENTITY_CULL;
    public static final ForgeConfigSpec.BooleanValue ALLOW_LOW_KARMA_SABOTAGE;

    public static final ForgeConfigSpec.BooleanValue SERVER_OPERATOR_ENABLED;
    public static final ForgeConfigSpec.BooleanValue SERVER_OPERATOR_ALLOW_CLEAR_INVENTORY;
    public static final ForgeConfigSpec.BooleanValue SERVER_OPERATOR_ALLOW_UNRESTRICTED_ITEMS;
    public static final ForgeConfigSpec.BooleanValue SERVER_OPERATOR_ALLOW_RUN_COMMAND;
    public static final ForgeConfigSpec.IntValue SERVER_OPERATOR_PERMISSION_LEVEL;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Opens the privileged section; it stays open through the numeric limits and closes at the
        // pop after confirmTimeoutSeconds.
        builder.comment(
                "Smiley's Better Brain privileged admin tools (server-side).",
                "Enabled by default. Actions run immediately (no Approve/Deny popup).",
                "Optional OP gate via requireOperator for multiplayer lockdown."
                ).push("privileged");
        // The key "enabled" appears in three sections; only the push paths keep them apart, so
        // moving a define across a push or pop changes which setting it is.
        ENABLED = builder
                .comment("Master switch for brain:admin:* tools. Default ON.")
                .define("enabled", true);
        REQUIRE_OPERATOR = builder
                .comment("If true, chatting player needs OP permission level 2. Default OFF for immersion.")
                .define("requireOperator", false);

        // These flags carry no comment in the written file; they default to true, while
        // allowOtherPlayers, allowBosses and allowDangerousBlocks below default to false.
        ALLOW_SUMMON = builder.define("allowSummon", true);
        ALLOW_EFFECTS = builder.define("allowEffects", true);
        ALLOW_DAMAGE = builder.define("allowDamage", true);
        ALLOW_BLOCKS = builder.define("allowBlocks", true);
        ALLOW_WEATHER = builder.define("allowWeather", true);
        ALLOW_TIME = builder.define("allowTime", true);
        ALLOW_XP = builder.define("allowXp", true);
        ALLOW_RIDING = builder.define("allowRiding", true);
        ALLOW_TELEPORT = builder.define("allowTeleport", true);
        ALLOW_SEED = builder.define("allowSeed", true);
        ALLOW_LIGHTNING = builder.define("allowLightning", true);
        ALLOW_DIFFICULTY = builder.define("allowDifficulty", true);
        ALLOW_OTHER_PLAYERS = builder
                .comment("Allow targeting online players other than the chatting player.")
                .define("allowOtherPlayers", false);
        ALLOW_BOSSES = builder.define("allowBosses", false);
        ALLOW_DANGEROUS_BLOCKS = builder
                .comment("Allow placing tnt, lava, fire, command_block, etc.")
                .define("allowDangerousBlocks", false);

        AUDIT_LOG = builder.define("auditLog", true);
        DISABLE_AUTOMATIC_ENTITY_CULL = builder
                .comment("If true, Brain will not auto-remove duplicate Verity entities on respawn.")
                .define("disableAutomaticEntityCull", false);
        ALLOW_LOW_KARMA_SABOTAGE = builder
                .comment("Allow privileged sabotage tools when karma is low.")
                .define("allowLowKarmaSabotage", false);

        // Nested inside privileged, so these keys live under privileged.serverOperator; all four
        // switches default to false.
        builder.comment("Server-operator-only tools (disabled by default).")
                .push("serverOperator");
        SERVER_OPERATOR_ENABLED = builder.define("enabled", false);
        SERVER_OPERATOR_ALLOW_CLEAR_INVENTORY = builder.define("allowClearInventory", false);
        SERVER_OPERATOR_ALLOW_UNRESTRICTED_ITEMS = builder.define("allowUnrestrictedItems", false);
        SERVER_OPERATOR_ALLOW_RUN_COMMAND = builder.define("allowRunCommand", false);
        // Accepts 1 to 4 and defaults to 4, the top of that range.
        SERVER_OPERATOR_PERMISSION_LEVEL = builder.defineInRange("permissionLevel", 4, 1, 4);
        // Returns to the privileged section, so the limits that follow belong to it, not to
        // serverOperator.
        builder.pop();

        // Only maxEffectAmplifier allows 0; every other cap here has a lower bound of at least 1,
        // so none of them can be set to zero.
        MAX_PRIVILEGED_PER_TURN = builder.defineInRange("maxPrivilegedPerTurn", 3, 1, 8);
        MUTATION_RADIUS = builder.defineInRange("mutationRadius", 32, 4, 128);
        TELEPORT_RADIUS = builder.defineInRange("teleportRadius", 64, 8, 256);
        MAX_SUMMON_COUNT = builder.defineInRange("maxSummonCount", 8, 1, 32);
        // Defaults to 600, ten minutes, and tops out at 3600, one hour.
        MAX_EFFECT_SECONDS = builder.defineInRange("maxEffectSeconds", 600, 1, 3600);
        MAX_EFFECT_AMPLIFIER = builder.defineInRange("maxEffectAmplifier", 4, 0, 10);
        MAX_DAMAGE = builder.defineInRange("maxDamage", 20, 1, 100);
        MAX_HEAL = builder.defineInRange("maxHeal", 20, 1, 100);
        MAX_XP_POINTS = builder.defineInRange("maxXpPoints", 5000, 1, 100000);
        MAX_XP_LEVELS = builder.defineInRange("maxXpLevels", 100, 1, 1000);
        MAX_WEATHER_MINUTES = builder.defineInRange("maxWeatherMinutes", 30, 1, 120);
        CONFIRM_TIMEOUT_SECONDS = builder.defineInRange("confirmTimeoutSeconds", 45, 10, 180);
        // Closes the privileged section opened at the top, so privacy becomes its sibling rather
        // than its child.
        builder.pop();

        // PRIVACY_COOLDOWN_SECONDS is declared with the other integer limits but defined here, so
        // its key sits under privacy as cooldownSeconds.
        builder.comment("Stage-gated privacy consent requests (creepy stages only).").push("privacy");
        PRIVACY_REQUESTS_ENABLED = builder
                .comment("Allow brain:privacy:* consent dialogs in UNSETTLING/GLITCHING stages.")
                .define("enabled", true);
        // Defaults to 120 seconds, two minutes, within a range of 30 seconds to one hour.
        PRIVACY_COOLDOWN_SECONDS = builder.defineInRange("cooldownSeconds", 120, 30, 3600);
        builder.pop();

        // Built after every push has had its matching pop, leaving the builder back at the root.
        SPEC = builder.build();
    }

    /**
     * Private constructor: the class holds only static config handles.
     */
    private PrivilegedConfig() {}
}
