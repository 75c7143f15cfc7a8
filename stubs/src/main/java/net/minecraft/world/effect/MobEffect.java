// Stand-in for Minecraft's MobEffect: a status effect kind (speed, poison, ...); ids live in the MOB_EFFECT registry.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;

    public MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** getCategory */
    public MobEffectCategory m_19483_() { return category; }

    /** isBeneficial */
    public boolean m_19486_() { return category == MobEffectCategory.BENEFICIAL; }

    /** getColor */
    public int m_19484_() { return color; }

    /** isInstantenous */
    public boolean m_8093_() {
        ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(this);
        return id != null && (id.m_135815_().equals("instant_health") || id.m_135815_().equals("instant_damage"));
    }

    /** getDescriptionId */
    public String m_19481_() {
        ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(this);
        return id == null ? "effect.unregistered" : "effect." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getDisplayName */
    public Component m_19482_() { return Component.m_237115_(m_19481_()); }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.f_256974_.m_7981_(this)); }
}
