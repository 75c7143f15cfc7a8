// Stand-in for Minecraft's MobEffects: registers the vanilla status effects.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    private MobEffects() {}

    static {
        String[] effects = {
                "speed", "slowness", "haste", "mining_fatigue", "strength", "instant_health", "instant_damage",
                "jump_boost", "nausea", "regeneration", "resistance", "fire_resistance", "water_breathing",
                "invisibility", "blindness", "night_vision", "hunger", "weakness", "poison", "wither", "health_boost",
                "absorption", "saturation", "glowing", "levitation", "luck", "unluck", "slow_falling", "conduit_power",
                "dolphins_grace", "bad_omen", "hero_of_the_village", "darkness"};
        for (String e : effects) {
            // Each effect is a bare MobEffect, without the game's categories, colours or attribute
            // modifiers.
            Registry.m_122965_(BuiltInRegistries.f_256974_, new ResourceLocation(e), new MobEffect());
        }
    }

    /** The registered effect with this id ("minecraft:" assumed), or null. */
    public static MobEffect get(String id) { // host
        return BuiltInRegistries.f_256974_.m_7745_(new ResourceLocation(id));
    }
}
