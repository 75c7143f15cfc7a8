// Stand-in for Minecraft's Sheep: a sheep (drops mutton and wool).
package net.minecraft.world.entity.animal;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Sheep extends Animal {
    public Sheep(EntityType<? extends Sheep> type, Level level) {
        super(type, level);
        defineMaxHealth(8.0F);
    }

    /**
     * Always white wool, even if sheared, unlike Minecraft.
     */
    @Override
    protected void m_7625_(DamageSource source, boolean hitByPlayer) {
        dropLoot("mutton", 1, 2);
        dropLoot("white_wool", 1, 1);
    }
}
