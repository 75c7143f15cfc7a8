/*
 * Turns a text descriptor from an action into a concrete entity near the acting player. resolve
 * trims and lowercases the descriptor and dispatches fixed keywords; any other key goes through
 * resolveNamedOrTyped, which tries an online player name via resolvePlayer before a type-filtered
 * nearest search. nearestLiving and resolveLiving both drop entities that isForbidden rejects.
 * isForbidden and resolvePlayer read the PrivilegedConfig flags each time they run.
 */
package com.lanrafen.veritybrain.actions;

import com.lanrafen.veritybrain.config.PrivilegedConfig;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.phys.AABB;

import varmite.verity.entity.custom.VerityEntity;

/**
 * Verity-scoped entity resolution. "self" is the player; verity is the companion; player names
 * can target other online players only when {@link PrivilegedConfig#ALLOW_OTHER_PLAYERS} is enabled.
 */
public final class TargetResolver {

    /**
     * Only static members, so instances are blocked.
     */
    private TargetResolver() {
    }

    /**
     * A null or blank descriptor falls back to "self". Because keys are trimmed and lowercased
     * first, " Verity " reaches the verity case. radius matters only for the nearest and typed
     * searches, and no branch here applies isForbidden to a named player or the companion.
     */
    public static Optional<Entity> resolve(ActionContext ctx, String descriptor, double radius) {
        if (descriptor == null || descriptor.isBlank()) {
            descriptor = "self";
        }
        String key = descriptor.trim().toLowerCase(Locale.ROOT);
        ServerPlayer player = ctx.player();
        ServerLevel level = ctx.level();

        return switch (key) {
            case "self", "player", "me" -> Optional.<Entity>of(player);
            // Empty when the context finds no companion; the cast only widens the Optional's
            // element type.
            case "verity" -> ctx.findVerity().map(e -> (Entity) e);
            // A null type filter lets any living entity but the acting player qualify.
            case "nearest" -> nearestLiving(ctx, radius, null);
            // Any other key, such as "steve" or "zombie", is tried first as a player name and then
            // as an entity type.
            default -> resolveNamedOrTyped(ctx, key, radius);
        };
    }

    /**
     * Non-living results become empty, and the forbidden check runs after resolution, so a player
     * or companion picked by name can still be rejected here.
     */
    public static Optional<LivingEntity> resolveLiving(ActionContext ctx, String descriptor, double radius) {
        return resolve(ctx, descriptor, radius)
                .filter(LivingEntity.class::isInstance)
                .map(LivingEntity.class::cast)
                .filter(entity -> !isForbidden(ctx, entity));
    }

    /**
     * Unlike resolve, the keywords are matched without trimming, so " self" is treated as a player
     * name.
     */
    public static Optional<ServerPlayer> resolvePlayer(ActionContext ctx, String descriptor) {
        if (descriptor == null || descriptor.isBlank()
                || "self".equalsIgnoreCase(descriptor)
                || "player".equalsIgnoreCase(descriptor)
                || "me".equalsIgnoreCase(descriptor)) {
            return Optional.of(ctx.player());
        }
        // Only an exact TRUE enables other players; a null config value counts as off.
        if (!Boolean.TRUE.equals(PrivilegedConfig.ALLOW_OTHER_PLAYERS.get())) {
            return Optional.empty();
        }
        String name = descriptor.trim();
        // The match ignores case against each online player's profile name, and the first match
        // wins.
        for (ServerPlayer online : ctx.level().m_7654_().m_6846_().m_11314_()) {
            if (online.m_36316_().getName().equalsIgnoreCase(name)) {
                return Optional.of(online);
            }
        }
        return Optional.empty();
    }

    /**
     * A player name takes priority over an entity type with the same spelling. When no player
     * matches, the lowercased key becomes the type filter, so "zombie" yields the closest matching
     * living zombie within radius.
     */
    private static Optional<Entity> resolveNamedOrTyped(ActionContext ctx, String key, double radius) {
        Optional<ServerPlayer> named = resolvePlayer(ctx, key);
        if (named.isPresent()) {
            return named.map(e -> (Entity) e);
        }
        return nearestLiving(ctx, radius, key);
    }

    private static Optional<Entity> nearestLiving(ActionContext ctx, double radius, String typeFilter) {
        AABB box = ctx.player().m_20191_().m_82400_(radius);
        // The predicate excludes the acting player, entities failing the two state checks,
        // forbidden entities and type mismatches.
        List<LivingEntity> candidates = ctx.level().m_6443_(LivingEntity.class, box,
                entity -> entity != ctx.player()
                        && !entity.m_213877_()
                        && entity.m_6084_()
                        && !isForbidden(ctx, entity)
                        && matchesType(entity, typeFilter));
        // Orders by the same m_20280_ call that withinRadius compares against radius squared. That
        // is a squared distance, which gives the same ordering as true distance.
        return candidates.stream()
                .min(Comparator.comparingDouble(entity -> entity.m_20280_(ctx.player())))
                .map(e -> (Entity) e);
    }

    /**
     * Example with filter "zombie" and registry id "minecraft:zombie": the first test fails, but
     * the ":zombie" suffix test passes. A filter of "minecraft:zombie" passes the first test
     * directly.
     */
    private static boolean matchesType(LivingEntity entity, String typeFilter) {
        if (typeFilter == null || typeFilter.isBlank()) {
            return true;
        }
        String id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).toString();
        return id.equalsIgnoreCase(typeFilter)
                || id.endsWith(":" + typeFilter)
                || entity.m_6095_().m_147048_().equalsIgnoreCase(typeFilter);
    }

    /**
     * Another player, meaning one whose m_20148_ differs from the acting player's, is forbidden
     * unless ALLOW_OTHER_PLAYERS is TRUE. The acting player is never caught by this rule.
     */
    private static boolean isForbidden(ActionContext ctx, LivingEntity entity) {
        if (entity instanceof ServerPlayer other) {
            if (!other.m_20148_().equals(ctx.player().m_20148_())
                    && !Boolean.TRUE.equals(PrivilegedConfig.ALLOW_OTHER_PLAYERS.get())) {
                return true;
            }
        }
        // When ALLOW_BOSSES is not TRUE, only MONSTER-category entities with an m_21233_ value of
        // at least 80 go on to the id test. An entity at 79.5, or outside MONSTER, passes whatever
        // its id.
        if (!Boolean.TRUE.equals(PrivilegedConfig.ALLOW_BOSSES.get())
                && entity.m_6095_().m_20674_() == MobCategory.MONSTER
                && entity.m_21233_() >= 80.0F) {
            String id = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_()).m_135815_();
            // Substring matching blocks any registry path containing one of the four words, not
            // one exact id.
            if (id.contains("wither") || id.contains("dragon") || id.contains("warden") || id.contains("elder_guardian")) {
                return true;
            }
        }
        return false;
    }

    public static Optional<VerityEntity> ownedOrNearestVerity(ActionContext ctx) {
        return ctx.findVerity();
    }

    /**
     * Levels are compared by reference, and a null on either side gives false.
     */
    public static boolean sameLevel(Entity a, Entity b) {
        return a != null && b != null && a.m_9236_() == b.m_9236_();
    }

    public static boolean withinRadius(Entity origin, Entity target, double radius) {
        // Squared comparison avoids a square root: with radius 4, a squared distance of 16 is
        // inside and 16.01 is not.
        return origin != null && target != null && origin.m_20280_(target) <= radius * radius;
    }
}
