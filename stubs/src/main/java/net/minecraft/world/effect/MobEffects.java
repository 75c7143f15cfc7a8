// Stand-in for Minecraft's MobEffects: registers the vanilla status effects.
package net.minecraft.world.effect;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class MobEffects {
    private MobEffects() {}

    static {
        Object[][] effects = {
                {"speed", MobEffectCategory.BENEFICIAL, 0x33EBFF}, {"slowness", MobEffectCategory.HARMFUL, 0x8BAFE0},
                {"haste", MobEffectCategory.BENEFICIAL, 0xD9C043}, {"mining_fatigue", MobEffectCategory.HARMFUL, 0x4A4217},
                {"strength", MobEffectCategory.BENEFICIAL, 0xFFC700}, {"instant_health", MobEffectCategory.BENEFICIAL, 0xF82423},
                {"instant_damage", MobEffectCategory.HARMFUL, 0xA9656A}, {"jump_boost", MobEffectCategory.BENEFICIAL, 0xFDFF84},
                {"nausea", MobEffectCategory.HARMFUL, 0x551D4A}, {"regeneration", MobEffectCategory.BENEFICIAL, 0xCD5CAB},
                {"resistance", MobEffectCategory.BENEFICIAL, 0x9146F0}, {"fire_resistance", MobEffectCategory.BENEFICIAL, 0xFF9900},
                {"water_breathing", MobEffectCategory.BENEFICIAL, 0x98DAC0}, {"invisibility", MobEffectCategory.BENEFICIAL, 0xF6F6F6},
                {"blindness", MobEffectCategory.HARMFUL, 0x1F1F23}, {"night_vision", MobEffectCategory.BENEFICIAL, 0xC2FF66},
                {"hunger", MobEffectCategory.HARMFUL, 0x587653}, {"weakness", MobEffectCategory.HARMFUL, 0x484D48},
                {"poison", MobEffectCategory.HARMFUL, 0x87A363}, {"wither", MobEffectCategory.HARMFUL, 0x736156},
                {"health_boost", MobEffectCategory.BENEFICIAL, 0xF87D23}, {"absorption", MobEffectCategory.BENEFICIAL, 0x2552A5},
                {"saturation", MobEffectCategory.BENEFICIAL, 0xF82423}, {"glowing", MobEffectCategory.NEUTRAL, 0x94A061},
                {"levitation", MobEffectCategory.HARMFUL, 0xCEFFFF}, {"luck", MobEffectCategory.BENEFICIAL, 0x59C106},
                {"unluck", MobEffectCategory.HARMFUL, 0xC0A44D}, {"slow_falling", MobEffectCategory.BENEFICIAL, 0xF3CFB9},
                {"conduit_power", MobEffectCategory.BENEFICIAL, 0x1DC2D1}, {"dolphins_grace", MobEffectCategory.BENEFICIAL, 0x88A3BE},
                {"bad_omen", MobEffectCategory.NEUTRAL, 0x0B6138}, {"hero_of_the_village", MobEffectCategory.BENEFICIAL, 0x44FF44},
                {"darkness", MobEffectCategory.HARMFUL, 0x292721}};
        for (Object[] e : effects) {
            Registry.m_122965_(BuiltInRegistries.f_256974_, new ResourceLocation((String) e[0]),
                    new MobEffect((MobEffectCategory) e[1], (Integer) e[2]));
        }
    }

    /** The registered effect with this id ("minecraft:" assumed), or null. */
    public static MobEffect get(String id) { // host
        return BuiltInRegistries.f_256974_.m_7745_(new ResourceLocation(id));
    }
}
