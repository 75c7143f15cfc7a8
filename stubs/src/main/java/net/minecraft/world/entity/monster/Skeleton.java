// Stand-in for Minecraft's Skeleton: a skeleton (drops bones and arrows).
package net.minecraft.world.entity.monster;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Skeleton extends Monster {
    public Skeleton(EntityType<? extends Skeleton> type, Level level) {
        super(type, level);
        defineMaxHealth(20.0F);
    }

    /**
     * Ignores Looting, unlike Minecraft's loot tables.
     */
    @Override
    protected void m_7625_(DamageSource source, boolean hitByPlayer) {
        dropLoot("bone", 0, 2);
        dropLoot("arrow", 0, 2);
    }
}
