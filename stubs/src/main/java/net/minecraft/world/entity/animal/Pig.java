// Stand-in for Minecraft's Pig: a pig (drops porkchops).
package net.minecraft.world.entity.animal;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Pig extends Animal {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
        defineMaxHealth(10.0F);
    }

    /**
     * Ignores fire and Looting, unlike Minecraft's loot tables.
     */
    @Override
    protected void m_7625_(DamageSource source, boolean hitByPlayer) {
        dropLoot("porkchop", 1, 3);
    }
}
