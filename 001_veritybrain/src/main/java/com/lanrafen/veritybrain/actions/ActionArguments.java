/*
 * Reads typed values out of a model-supplied JSON argument object, falling back instead of
 * throwing whenever a key is missing, null, blank or the wrong shape. The numeric readers clamp
 * both the parsed value and the fallback into the caller's range. The boolean reader also accepts
 * yes/no/1/0 words, and the resource reader feeds registry lookups for entity types, effects and
 * blocks.
 */
package com.lanrafen.veritybrain.actions;

import com.google.gson.JsonObject;

import java.util.Locale;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;

/**
 * Safe accessors for model-supplied JsonObject args.
 */
public final class ActionArguments {
    private final JsonObject args;

    public ActionArguments(JsonObject args) {
        // A null object is swapped for an empty one, so every reader below just returns its
        // fallback.
        this.args = args == null ? new JsonObject() : args;
    }

    /**
     * Values that getAsString rejects, such as objects or arrays, and values that are blank yield
     * the fallback; anything else comes back trimmed.
     */
    public String string(String key, String fallback) {
        if (args.has(key) && !args.get(key).isJsonNull()) {
            try {
                String value = args.get(key).getAsString();
                return value == null || value.isBlank() ? fallback : value.trim();
            } catch (Exception ignored) {
                return fallback;
            }
        }
        return fallback;
    }

    public Optional<String> optionalString(String key) {
        String value = string(key, null);
        return value == null || value.isBlank() ? Optional.empty() : Optional.of(value);
    }

    /**
     * A value getAsInt cannot read, such as the string "3.7", is retried through getAsDouble and
     * rounded, giving 4. With min 1 and max 10, "15" becomes 10, and a missing key returns the
     * fallback after the same clamp.
     */
    public int integer(String key, int fallback, int min, int max) {
        if (args.has(key) && !args.get(key).isJsonNull()) {
            try {
                return clamp(args.get(key).getAsInt(), min, max);
            } catch (Exception ignored) {
                try {
                    return clamp((int) Math.round(args.get(key).getAsDouble()), min, max);
                } catch (Exception ignored2) {
                    return clamp(fallback, min, max);
                }
            }
        }
        return clamp(fallback, min, max);
    }

    /**
     * Unlike integer, there is no second parsing attempt: any value getAsFloat rejects goes
     * straight to the clamped fallback.
     */
    public float number(String key, float fallback, float min, float max) {
        if (args.has(key) && !args.get(key).isJsonNull()) {
            try {
                return clamp(args.get(key).getAsFloat(), min, max);
            } catch (Exception ignored) {
                return clamp(fallback, min, max);
            }
        }
        return clamp(fallback, min, max);
    }

    public boolean bool(String key, boolean fallback) {
        if (args.has(key) && !args.get(key).isJsonNull()) {
            try {
                // getAsBoolean reads every string but "true" as false instead of throwing, so a
                // string or number goes to the word check below.
                if (!args.get(key).getAsJsonPrimitive().isBoolean()) throw new IllegalStateException(key);
                return args.get(key).getAsBoolean();
            } catch (Exception ignored) {
                // The number 1 and the string "yes" land here and read true. "1.0" matches no word
                // and returns the fallback, as does an object, because string itself falls back to
                // the empty string.
                String raw = string(key, "");
                if ("true".equalsIgnoreCase(raw) || "yes".equalsIgnoreCase(raw) || "1".equals(raw)) return true;
                if ("false".equalsIgnoreCase(raw) || "no".equalsIgnoreCase(raw) || "0".equals(raw)) return false;
                return fallback;
            }
        }
        return fallback;
    }

    /**
     * The raw id is lowercased with Locale.ROOT before m_135820_ parses it, so "Minecraft:Zombie"
     * and "minecraft:zombie" give the same id; a parse that throws gives empty.
     */
    public Optional<ResourceLocation> resource(String key) {
        String raw = string(key, null);
        if (raw == null || raw.isBlank()) return Optional.empty();
        try {
            return Optional.ofNullable(ResourceLocation.m_135820_(raw.toLowerCase(Locale.ROOT)));
        } catch (Exception ignored) {
            return Optional.empty();
        }
    }

    /**
     * The registry's m_7804_ check runs before m_7745_, so an unregistered id gives empty.
     */
    public Optional<EntityType<?>> entityType(String key) {
        return resource(key).flatMap(id -> {
            if (!BuiltInRegistries.f_256780_.m_7804_(id)) return Optional.empty();
            return Optional.of(BuiltInRegistries.f_256780_.m_7745_(id));
        });
    }

    public Optional<MobEffect> effect(String key) {
        return resource(key).flatMap(id -> {
            if (!BuiltInRegistries.f_256974_.m_7804_(id)) return Optional.empty();
            return Optional.ofNullable(BuiltInRegistries.f_256974_.m_7745_(id));
        });
    }

    public Optional<Block> block(String key) {
        return resource(key).flatMap(id -> {
            if (!BuiltInRegistries.f_256975_.m_7804_(id)) return Optional.empty();
            return Optional.of(BuiltInRegistries.f_256975_.m_7745_(id));
        });
    }

    /**
     * x, y and z are absolute coordinates, not offsets, each clamped to the origin's component
     * plus or minus radius; an absent axis keeps the origin's value. With origin x 100 and radius
     * 8, x 120 becomes 108. The result is empty only when all three keys are missing.
     */
    public Optional<BlockPos> relativePos(BlockPos origin, int radius) {
        if (!args.has("x") && !args.has("y") && !args.has("z")) return Optional.empty();
        int x = integer("x", origin.m_123341_(), origin.m_123341_() - radius, origin.m_123341_() + radius);
        int y = integer("y", origin.m_123342_(), origin.m_123342_() - radius, origin.m_123342_() + radius);
        int z = integer("z", origin.m_123343_(), origin.m_123343_() - radius, origin.m_123343_() + radius);
        return Optional.of(new BlockPos(x, y, z));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
