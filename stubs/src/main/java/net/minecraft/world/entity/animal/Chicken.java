// Stand-in for Minecraft's Chicken: a chicken (drops chicken and feathers).
package net.minecraft.world.entity.animal;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Chicken extends Animal {
    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
        defineMaxHealth(4.0F);
    }

    /**
     * Ignores fire and Looting, unlike Minecraft's loot tables.
     */
    @Override
    protected void m_7625_(DamageSource source, boolean hitByPlayer) {
        dropLoot("chicken", 1, 1);
        dropLoot("feather", 0, 2);
    }
}
