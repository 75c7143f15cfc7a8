// Stand-in for Minecraft's Creeper: a creeper (drops gunpowder).
package net.minecraft.world.entity.monster;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
        defineMaxHealth(20.0F);
    }

    /**
     * No Looting or skeleton-kill music disc, unlike Minecraft.
     */
    @Override
    protected void m_7625_(DamageSource source, boolean hitByPlayer) {
        dropLoot("gunpowder", 0, 2);
    }
}
