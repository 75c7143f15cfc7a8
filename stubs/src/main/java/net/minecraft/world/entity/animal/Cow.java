// Stand-in for Minecraft's Cow: a cow (drops beef and leather).
package net.minecraft.world.entity.animal;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Cow extends Animal {
    public Cow(EntityType<? extends Cow> type, Level level) {
        super(type, level);
        defineMaxHealth(10.0F);
    }

    /**
     * Ignores fire and Looting, unlike Minecraft's loot tables.
     */
    @Override
    protected void m_7625_(DamageSource source, boolean hitByPlayer) {
        dropLoot("beef", 1, 3);
        dropLoot("leather", 0, 2);
    }
}
