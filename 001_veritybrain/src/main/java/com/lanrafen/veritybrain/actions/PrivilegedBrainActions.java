/*
 * Implements the privileged "brain:admin:" actions, each a static method that takes an
 * ActionContext, reads its arguments through a new ActionArguments, and returns a readable result
 * string for the caller to relay. Targets are found with TargetResolver inside radii from
 * PrivilegedConfig, and any explicit position is checked with
 * PrivilegedActionPolicy.positionAllowed before the world is touched. Once its argument and target
 * checks pass, every action except getEntityDetails, getServerStatus and summarize writes an audit
 * entry with its action name. Each failed lookup or check in these methods returns a message
 * instead of throwing. summarize builds a short preview line for an action name without running
 * it.
 */
package com.lanrafen.veritybrain.actions;

import com.lanrafen.veritybrain.config.PrivilegedConfig;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.game.ClientboundSetPassengersPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import varmite.verity.entity.custom.VerityEntity;
import varmite.verity.event.ModEvents;

/**
 * Holds only static actions; the private constructor keeps it from being instantiated.
 */
public final class PrivilegedBrainActions {
    private PrivilegedBrainActions() {}

    /**
     * Reads the level's long value through m_7328_ and returns it as "world_seed=<value>". The
     * audit entry records only the dimension key, not the value itself.
     */
    public static String getWorldSeed(ActionContext ctx) {
        long seed = ctx.level().m_7328_();
        PrivilegedActionPolicy.audit(ctx.player(), "brain:admin:get_world_seed", "dim=" + ctx.level().m_46472_().m_135782_());
        return "world_seed=" + seed;
    }

    /**
     * Read-only lookup, so it writes no audit entry. The target defaults to "nearest" and must
     * resolve within MUTATION_RADIUS.
     */
    public static String getEntityDetails(ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        String target = args.string("target", "nearest");
        Optional<Entity> entity = TargetResolver.resolve(ctx, target, PrivilegedConfig.MUTATION_RADIUS.get());
        if (entity.isEmpty()) return "No entity found for target=" + target;
        Entity e = entity.get();
        // The type is reported by its registry key, so the output names the same id that
        // summonEntity accepts.
        String type = BuiltInRegistries.f_256780_.m_7981_(e.m_6095_()).toString();
        StringBuilder out = new StringBuilder();
        out.append("type=").append(type)
                .append(", name=").append(e.m_7755_().getString())
                .append(", uuid=").append(e.m_20148_())
                .append(", pos=").append(e.m_20183_().m_123344_());
        // Health is added only for living entities. Locale.ROOT keeps the decimal point a dot on
        // any server locale, giving text such as "18.5/20.0".
        if (e instanceof LivingEntity living) {
            out.append(", health=").append(String.format(Locale.ROOT, "%.1f/%.1f", living.m_21223_(), living.m_21233_()));
        }
        return out.toString();
    }

    /**
     * Read-only status line with no audit entry and no arguments.
     */
    public static String getServerStatus(ActionContext ctx) {
        MinecraftServer server = ctx.level().m_7654_();
        // tps_hint is 1000 divided by the m_129903_ value, with that value floored at 1 so it can
        // never divide by zero, then capped at 20. For example, 40 gives 25, which is capped to
        // 20.0, while 80 gives 12.5.
        return "players=" + server.m_7416_() + "/" + server.m_7418_()
                + ", tps_hint=" + String.format(Locale.ROOT, "%.1f", Math.min(20.0, 1000.0 / Math.max(1.0, server.m_129903_())))
                + ", difficulty=" + ctx.level().m_46791_().m_19036_()
                + ", dim=" + ctx.level().m_46472_().m_135782_()
                + ", day_time=" + ctx.level().m_46468_();
    }

    public static String summonEntity(ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        Optional<EntityType<?>> type = args.entityType("entity");
        // "entity_id" is accepted as a second spelling and is tried only when "entity" is missing
        // or unknown.
        if (type.isEmpty()) type = args.entityType("entity_id");
        if (type.isEmpty()) return "Missing or unknown args.entity (e.g. minecraft:pig)";
        if (type.get().m_20674_() == MobCategory.MISC && type.get() != EntityType.f_20529_) {
            // Misc-category entities are not restricted here.
        }
        // count defaults to 1 and is bounded between 1 and MAX_SUMMON_COUNT, so a single request
        // can never exceed the configured cap.
        int count = args.integer("count", 1, 1, PrivilegedConfig.MAX_SUMMON_COUNT.get());
        BlockPos origin = ctx.player().m_20183_();
        // Without relative coordinates the spawn point falls back to origin.m_7494_(). The
        // position is checked once, and every entity in the batch uses it.
        BlockPos pos = args.relativePos(origin, PrivilegedConfig.MUTATION_RADIUS.get()).orElse(origin.m_7494_());
        if (!PrivilegedActionPolicy.positionAllowed(ctx.player(), ctx.level(), pos, PrivilegedConfig.MUTATION_RADIUS.get())) {
            return "Summon position out of range or unloaded.";
        }
        int spawned = 0;
        // Each pass creates a fresh entity. A null result is skipped, and only entities that
        // m_7967_ accepts are counted, so the reported number can be lower than the requested
        // count.
        for (int i = 0; i < count; i++) {
            Entity entity = type.get().m_20615_(ctx.level());
            if (entity == null) continue;
            // Adding 0.5 to x and z centres the entity in the block column. The yaw is copied from
            // the player and the pitch is zero.
            entity.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, ctx.player().m_146908_(), 0.0F);
            if (entity instanceof Mob mob) {
                // Mobs get m_6518_ with MobSpawnType.COMMAND before they are added to the level,
                // so this setup runs while the entity is still outside the world.
                mob.m_6518_(ctx.level(), ctx.level().m_6436_(pos), MobSpawnType.COMMAND, null, null);
            }
            if (ctx.level().m_7967_(entity)) {
                spawned++;
            }
        }
        // The audit logs the spawned count rather than the requested one, so skipped or rejected
        // entities do not appear in it.
        PrivilegedActionPolicy.audit(ctx.player(), "brain:admin:summon_entity", "type=" + BuiltInRegistries.f_256780_.m_7981_(type.get()) + " count=" + spawned + " at=" + pos.m_123344_());
        return "Summoned " + spawned + "x " + BuiltInRegistries.f_256780_.m_7981_(type.get()) + " at " + pos.m_123344_();
    }

    public static String applyEffect(ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        Optional<MobEffect> effect = args.effect("effect");
        if (effect.isEmpty()) effect = args.effect("effect_id");
        if (effect.isEmpty()) return "Missing or unknown args.effect (e.g. minecraft:speed)";
        // The duration is given in seconds, with a default of 30. It is bounded by
        // MAX_EFFECT_SECONDS and turned into ticks below at 20 ticks per second.
        int seconds = args.integer("duration", 30, 1, PrivilegedConfig.MAX_EFFECT_SECONDS.get());
        int amplifier = args.integer("amplifier", 0, 0, PrivilegedConfig.MAX_EFFECT_AMPLIFIER.get());
        String target = args.string("target", "self");
        Optional<LivingEntity> living = TargetResolver.resolveLiving(ctx, target, PrivilegedConfig.MUTATION_RADIUS.get());
        if (living.isEmpty()) return "No living target for " + target;
        // seconds * 20 converts to game ticks, so the default 30 s becomes 600 ticks. The
        // amplifier is passed through unchanged, where 0 is the base level.
        living.get().m_7292_(new MobEffectInstance(effect.get(), seconds * 20, amplifier));
        PrivilegedActionPolicy.audit(ctx.player(), "brain:admin:apply_effect",
                "effect=" + BuiltInRegistries.f_256974_.m_7981_(effect.get()) + " target=" + living.get().m_7755_().getString());
        return "Applied " + BuiltInRegistries.f_256974_.m_7981_(effect.get()) + " amp=" + amplifier + " for " + seconds + "s to " + living.get().m_7755_().getString();
    }

    public static String clearEffects(ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        String target = args.string("target", "self");
        // The target defaults to the caller and must be a living entity within MUTATION_RADIUS.
        Optional<LivingEntity> living = TargetResolver.resolveLiving(ctx, target, PrivilegedConfig.MUTATION_RADIUS.get());
        if (living.isEmpty()) return "No living target for " + target;
        living.get().m_21219_();
        PrivilegedActionPolicy.audit(ctx.player(), "brain:admin:clear_effects", "target=" + living.get().m_7755_().getString());
        return "Cleared effects on " + living.get().m_7755_().getString();
    }

    public static String damageEntity(ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        // The amount defaults to 1.0 and is bounded from 0 to MAX_DAMAGE. Zero is allowed and
        // still goes through the damage call.
        float amount = args.number("amount", 1.0F, 0.0F, PrivilegedConfig.MAX_DAMAGE.get());
        String target = args.string("target", "nearest");
        Optional<LivingEntity> living = TargetResolver.resolveLiving(ctx, target, PrivilegedConfig.MUTATION_RADIUS.get());
        if (living.isEmpty()) return "No living target for " + target;
        // The boolean from m_6469_ only picks the wording "Damaged" or "Tried to damage". Health
        // is read after the call, so the message shows the result.
        boolean hurt = living.get().m_6469_(ctx.level().m_269111_().m_269264_(), amount);
        PrivilegedActionPolicy.audit(ctx.player(), "brain:admin:damage_entity", "amount=" + amount + " target=" + living.get().m_7755_().getString());
        return (hurt ? "Damaged " : "Tried to damage ") + living.get().m_7755_().getString() + " for " + amount + " (health now " + String.format(Locale.ROOT, "%.1f", living.get().m_21223_()) + ")";
    }

    public static String healEntity(ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        // Healing defaults to 4.0, bounded by MAX_HEAL, and targets the caller unless told
        // otherwise.
        float amount = args.number("amount", 4.0F, 0.0F, PrivilegedConfig.MAX_HEAL.get());
        String target = args.string("target", "self");
        Optional<LivingEntity> living = TargetResolver.resolveLiving(ctx, target, PrivilegedConfig.MUTATION_RADIUS.get());
        if (living.isEmpty()) return "No living target for " + target;
        // Health is captured before m_5634_ so the message can show the before and after values,
        // which may differ by less than the amount requested.
        float before = living.get().m_21223_();
        living.get().m_5634_(amount);
        PrivilegedActionPolicy.audit(ctx.player(), "brain:admin:heal_entity", "amount=" + amount + " target=" + living.get().m_7755_().getString());
        return "Healed " + living.get().m_7755_().getString() + " by " + amount + " (" + before + " -> " + living.get().m_21223_() + ")";
    }

    public static String extinguishEntity(ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        String target = args.string("target", "self");
        // Any entity type may be targeted here, not only living ones.
        Optional<Entity> entity = TargetResolver.resolve(ctx, target, PrivilegedConfig.MUTATION_RADIUS.get());
        if (entity.isEmpty()) return "No target for " + target;
        entity.get().m_20095_();
        PrivilegedActionPolicy.audit(ctx.player(), "brain:admin:extinguish_entity", "target=" + entity.get().m_7755_().getString());
        return "Extinguished " + entity.get().m_7755_().getString();
    }

    public static String teleportEntity(ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        String target = args.string("target", "self");
        // The target is resolved within MUTATION_RADIUS, while the destination is bounded
        // separately by TELEPORT_RADIUS around the caller.
        Optional<Entity> entity = TargetResolver.resolve(ctx, target, PrivilegedConfig.MUTATION_RADIUS.get());
        if (entity.isEmpty()) return "No target for " + target;
        BlockPos origin = ctx.player().m_20183_();
        // Without relative coordinates the destination is the caller's own block, which brings the
        // target to the caller.
        BlockPos dest = args.relativePos(origin, PrivilegedConfig.TELEPORT_RADIUS.get()).orElse(origin);
        if (!PrivilegedActionPolicy.positionAllowed(ctx.player(), ctx.level(), dest, PrivilegedConfig.TELEPORT_RADIUS.get())) {
            return "Teleport destination out of range or unloaded.";
        }
        Entity e = entity.get();
        // Players go through m_8999_ with the level and their own yaw and pitch, so their facing
        // is kept. Other entities use m_6021_. Both paths add 0.5 to centre on the block.
        if (e instanceof ServerPlayer serverPlayer) {
            serverPlayer.m_8999_(ctx.level(), dest.m_123341_() + 0.5, dest.m_123342_(), dest.m_123343_() + 0.5,
                    serverPlayer.m_146908_(), serverPlayer.m_146909_());
        } else {
            e.m_6021_(dest.m_123341_() + 0.5, dest.m_123342_(), dest.m_123343_() + 0.5);
        }
        PrivilegedActionPolicy.audit(ctx.player(), "brain:admin:teleport_entity", "target=" + e.m_7755_().getString() + " to=" + dest.m_123344_());
        return "Teleported " + e.m_7755_().getString() + " to " + dest.m_123344_();
    }

    public static String rideEntity(ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        // By default Verity mounts the caller, since passenger defaults to "verity" and vehicle to
        // "self".
        String passengerDesc = args.string("passenger", "verity");
        String vehicleDesc = args.string("vehicle", "self");
        Optional<Entity> passenger = TargetResolver.resolve(ctx, passengerDesc, PrivilegedConfig.MUTATION_RADIUS.get());
        Optional<Entity> vehicle = TargetResolver.resolve(ctx, vehicleDesc, PrivilegedConfig.MUTATION_RADIUS.get());
        if (passenger.isEmpty() || vehicle.isEmpty()) return "Need both passenger and vehicle targets.";
        Entity p = passenger.get();
        Entity v = vehicle.get();
        // Checks run from cheapest to most specific, and any failure returns before state changes,
        // so ModEvents.followPlayer is left alone on rejected requests.
        if (p == v) return "Passenger and vehicle must be different entities.";
        if (!TargetResolver.sameLevel(p, v)) return "Passenger and vehicle must be in the same dimension.";
        if (!TargetResolver.withinRadius(p, v, PrivilegedConfig.MUTATION_RADIUS.get())) return "Vehicle too far from passenger.";
        // Rejects a vehicle that is already riding the passenger, or one found in the passenger's
        // m_20197_ collection, since mounting either way round would loop.
        if (v.m_20202_() == p || p.m_20197_().contains(v)) return "Riding would create a cycle.";
        // Stop Verity following and moving, then place it near the vehicle's seat before mounting.
        if (p instanceof VerityEntity verity) {
            // followPlayer is a static flag on ModEvents, so clearing it affects that shared
            // state, not just this entity. It is not set back here, even if mounting fails.
            ModEvents.followPlayer = false;
            verity.m_21573_().m_26573_();
            verity.m_20256_(Vec3.f_82478_);
            // The pre-mount position is three quarters of the vehicle's m_20206_ height above its
            // base.
            verity.m_6021_(v.m_20185_(), v.m_20186_() + v.m_20206_() * 0.75, v.m_20189_());
        }
        // m_7998_ is called with true. Packets are sent only when it succeeds and the vehicle's
        // level is a ServerLevel.
        boolean ok = p.m_7998_(v, true);
        if (ok && v.m_9236_() instanceof ServerLevel serverLevel) {
            // Broadcast the vehicle's passengers to tracking clients.
            serverLevel.m_7726_().m_8394_(v, new ClientboundSetPassengersPacket(v));
            if (p instanceof VerityEntity) {
                // Put Verity at the seat and sync its position to tracking clients right away.
                p.m_6034_(v.m_20185_(), v.m_20186_() + v.m_6048_(), v.m_20189_());
                serverLevel.m_7726_().m_8394_(p,
                        new ClientboundTeleportEntityPacket(p));
            }
        }
        // The audit runs whether or not mounting succeeded, and its ok field records the result.
        PrivilegedActionPolicy.audit(ctx.player(), "brain:admin:ride_entity",
                "passenger=" + p.m_7755_().getString() + " vehicle=" + v.m_7755_().getString() + " ok=" + ok);
        return ok ? p.m_7755_().getString() + " is now riding " + v.m_7755_().getString() : "Could not start riding.";
    }

    public static String dismountEntity(ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        String target = args.string("target", "self");
        // Any resolved entity is passed to m_8127_; the code does not first check whether it is
        // riding anything.
        Optional<Entity> entity = TargetResolver.resolve(ctx, target, PrivilegedConfig.MUTATION_RADIUS.get());
        if (entity.isEmpty()) return "No target for " + target;
        entity.get().m_8127_();
        PrivilegedActionPolicy.audit(ctx.player(), "brain:admin:dismount_entity", "target=" + entity.get().m_7755_().getString());
        return "Dismounted " + entity.get().m_7755_().getString();
    }

    public static String setBlock(ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        Optional<Block> block = args.block("block");
        if (block.isEmpty()) block = args.block("block_id");
        if (block.isEmpty()) return "Missing or unknown args.block (e.g. minecraft:stone)";
        // The block is checked against blockAllowed before any position work, so a rejected block
        // never reaches the world.
        if (!PrivilegedActionPolicy.blockAllowed(block.get())) {
            return "Block not allowed (dangerous, diamond/netherite, or too rare): " + BuiltInRegistries.f_256975_.m_7981_(block.get());
        }
        BlockPos origin = ctx.player().m_20183_();
        // Without relative coordinates the block goes one step from the caller in the direction
        // reported by m_6350_.
        BlockPos pos = args.relativePos(origin, PrivilegedConfig.MUTATION_RADIUS.get()).orElse(origin.m_121945_(ctx.player().m_6350_()));
        if (!PrivilegedActionPolicy.positionAllowed(ctx.player(), ctx.level(), pos, PrivilegedConfig.MUTATION_RADIUS.get())) {
            return "Block position out of range or unloaded.";
        }
        BlockState state = block.get().m_49966_();
        // Flag 3 combines the standard neighbour-update and client-sync flags. A false result only
        // changes the wording to "Tried to set".
        boolean ok = ctx.level().m_7731_(pos, state, 3);
        PrivilegedActionPolicy.audit(ctx.player(), "brain:admin:set_block", "block=" + BuiltInRegistries.f_256975_.m_7981_(block.get()) + " at=" + pos.m_123344_());
        return (ok ? "Set " : "Tried to set ") + BuiltInRegistries.f_256975_.m_7981_(block.get()) + " at " + pos.m_123344_();
    }

    public static String setWeather(ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        String weather = args.string("weather", "clear").toLowerCase(Locale.ROOT);
        // The duration is given in minutes, with a default of 5, and bounded by
        // MAX_WEATHER_MINUTES.
        int minutes = args.integer("duration", 5, 1, PrivilegedConfig.MAX_WEATHER_MINUTES.get());
        // Minutes to ticks at 60 s and 20 ticks per second, so the default 5 becomes 6000 ticks.
        int ticks = minutes * 60 * 20;
        ServerLevel level = ctx.level();
        // Clear weather puts the ticks in m_8606_'s first slot and zero in the second, while rain
        // and thunder do the reverse and differ only in the last flag. Synonyms share each branch.
        switch (weather) {
            case "clear", "sunny" -> level.m_8606_(ticks, 0, false, false);
            case "rain", "rainy" -> level.m_8606_(0, ticks, true, false);
            case "thunder", "storm" -> level.m_8606_(0, ticks, true, true);
            // An unknown name returns before any change or audit.
            default -> { return "Unknown weather. Use clear, rain, or thunder."; }
        }
        PrivilegedActionPolicy.audit(ctx.player(), "brain:admin:set_weather", "weather=" + weather + " minutes=" + minutes);
        return "Weather set to " + weather + " for " + minutes + " minutes.";
    }

    public static String setTime(ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        String preset = args.string("time", "").toLowerCase(Locale.ROOT);
        long value;
        // Named presets map to fixed times of day. Any other non-blank "time" is read as a number
        // from 0 to 23999, falling back to 1000 if it cannot be used.
        if (!preset.isBlank()) {
            value = switch (preset) {
                case "day" -> 1000L;
                case "noon" -> 6000L;
                case "night" -> 13000L;
                case "midnight" -> 18000L;
                default -> args.integer("time", 1000, 0, 23999);
            };
        } else {
            // With "time" blank or absent, the numeric "value" argument is used instead, with the
            // same 0 to 23999 range.
            value = args.integer("value", 1000, 0, 23999);
        }
        ServerLevel level = ctx.level();
        // Rounds the current time down to the start of its 24000-tick day so the day count is
        // kept. For example, at 50500 the base is 48000, so "noon" sets 54000 and "day" sets
        // 49000, which is earlier than now.
        long dayBase = level.m_46468_() - (level.m_46468_() % 24000L);
        level.m_8615_(dayBase + value);
        PrivilegedActionPolicy.audit(ctx.player(), "brain:admin:set_time", "time=" + value);
        return "Time set to " + value + " (of day).";
    }

    public static String spawnLightning(ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        // An explicit target wins. Otherwise the fallback order below picks the spot, and
        // struckName stays null only when relative coordinates are used.
        String target = args.string("target", "");
        BlockPos pos;
        String struckName = null;
        if (!target.isBlank()) {
            Optional<Entity> entity = TargetResolver.resolve(ctx, target, PrivilegedConfig.MUTATION_RADIUS.get());
            if (entity.isEmpty()) return "No lightning target for " + target;
            Entity e = entity.get();
            pos = e.m_20183_();
            struckName = e.m_7755_().getString();
        } else {
            // Without a target: relative coords if given, otherwise Verity, otherwise the player.
            BlockPos origin = ctx.player().m_20183_();
            Optional<BlockPos> relative = args.relativePos(origin, PrivilegedConfig.MUTATION_RADIUS.get());
            if (relative.isPresent()) {
                pos = relative.get();
            } else {
                // "verity" is resolved within MUTATION_RADIUS, so a Verity that is too far away
                // makes the bolt fall on the caller instead.
                Optional<Entity> verity = TargetResolver.resolve(ctx, "verity", PrivilegedConfig.MUTATION_RADIUS.get());
                if (verity.isPresent()) {
                    pos = verity.get().m_20183_();
                    struckName = verity.get().m_7755_().getString();
                } else {
                    pos = origin;
                    struckName = ctx.player().m_7755_().getString();
                }
            }
        }
        // Every path, including the entity targets, is checked against MUTATION_RADIUS before the
        // bolt is created.
        if (!PrivilegedActionPolicy.positionAllowed(ctx.player(), ctx.level(), pos, PrivilegedConfig.MUTATION_RADIUS.get())) {
            return "Lightning position out of range or unloaded.";
        }
        LightningBolt bolt = EntityType.f_20465_.m_20615_(ctx.level());
        if (bolt == null) return "Could not create lightning.";
        // Vec3.m_82539_ turns the block position into the bolt's coordinates, and m_20874_(false)
        // is called before the bolt is added to the level.
        bolt.m_20219_(Vec3.m_82539_(pos));
        bolt.m_20874_(false);
        ctx.level().m_7967_(bolt);
        PrivilegedActionPolicy.audit(ctx.player(), "brain:admin:spawn_lightning",
                "at=" + pos.m_123344_() + (struckName == null ? "" : " struck=" + struckName));
        return struckName == null ? "Spawned lightning at " + pos.m_123344_()
                : "Struck " + struckName + " with lightning at " + pos.m_123344_();
    }

    public static String setDifficulty(ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        String raw = args.string("difficulty", "normal").toLowerCase(Locale.ROOT);
        // The number strings follow the names, with 0 to 3 for peaceful to hard. "normal", "2" and
        // any unrecognised text all fall to NORMAL, so this never rejects input.
        Difficulty difficulty = switch (raw) {
            case "peaceful", "0" -> Difficulty.PEACEFUL;
            case "easy", "1" -> Difficulty.EASY;
            case "hard", "3" -> Difficulty.HARD;
            default -> Difficulty.NORMAL;
        };
        ctx.level().m_7654_().m_129827_(difficulty, true);
        PrivilegedActionPolicy.audit(ctx.player(), "brain:admin:set_difficulty", "difficulty=" + difficulty.m_19036_());
        return "Difficulty set to " + difficulty.m_19036_();
    }

    public static String giveExperience(ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        // Player targets are resolved without a radius argument, unlike the entity actions.
        Optional<ServerPlayer> target = TargetResolver.resolvePlayer(ctx, args.string("target", "self"));
        if (target.isEmpty()) return "No player target.";
        int points = args.integer("points", 0, 0, PrivilegedConfig.MAX_XP_POINTS.get());
        int levels = args.integer("levels", 0, 0, PrivilegedConfig.MAX_XP_LEVELS.get());
        // When neither points nor levels is positive, "count" is used as points with a default of
        // 10. For example, empty arguments give 10 points and 0 levels.
        if (points <= 0 && levels <= 0) {
            points = args.integer("count", 10, 1, PrivilegedConfig.MAX_XP_POINTS.get());
        }
        // Levels are applied before points, and zero amounts are skipped.
        if (levels > 0) target.get().m_6749_(levels);
        if (points > 0) target.get().m_6756_(points);
        PrivilegedActionPolicy.audit(ctx.player(), "brain:admin:give_experience",
                "points=" + points + " levels=" + levels + " target=" + target.get().m_36316_().getName());
        return "Gave " + points + " XP points and " + levels + " levels to " + target.get().m_36316_().getName();
    }

    /**
     * Builds a preview from the same argument names and defaults as the actions, without touching
     * the world or auditing. Nested defaults mirror the fallback keys, so summon shows "entity",
     * then "entity_id", then "?".
     */
    public static String summarize(String action, ActionContext ctx) {
        ActionArguments args = new ActionArguments(ctx.args());
        return switch (action) {
            case "brain:admin:summon_entity" -> "Summon " + args.integer("count", 1, 1, PrivilegedConfig.MAX_SUMMON_COUNT.get()) + "x " + args.string("entity", args.string("entity_id", "?"));
            case "brain:admin:apply_effect" -> "Apply " + args.string("effect", args.string("effect_id", "?")) + " to " + args.string("target", "self");
            case "brain:admin:set_block" -> "Set block " + args.string("block", args.string("block_id", "?"));
            case "brain:admin:set_weather" -> "Set weather " + args.string("weather", "clear");
            // The numeric "value" is always evaluated as the default, but it is shown only when
            // "time" is missing.
            case "brain:admin:set_time" -> "Set time " + args.string("time", String.valueOf(args.integer("value", 1000, 0, 23999)));
            case "brain:admin:give_experience" -> "Give XP to " + args.string("target", "self");
            case "brain:admin:damage_entity" -> "Damage " + args.string("target", "nearest");
            case "brain:admin:get_world_seed" -> "Reveal world seed";
            // Actions without a custom preview show their name with the "brain:admin:" prefix
            // removed.
            default -> action.replace("brain:admin:", "");
        };
    }
}
