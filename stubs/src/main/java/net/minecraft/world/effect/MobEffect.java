// Stand-in for Minecraft's MobEffect: a status effect kind (speed, poison, ...); ids live in the MOB_EFFECT registry.
package net.minecraft.world.effect;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class MobEffect {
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

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.f_256974_.m_7981_(this)); }
}
