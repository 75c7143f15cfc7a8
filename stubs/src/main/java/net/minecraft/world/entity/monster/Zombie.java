// Stand-in for Minecraft's Zombie: a zombie (drops rotten flesh).
package net.minecraft.world.entity.monster;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
        defineMaxHealth(20.0F);
    }

    /**
     * Unlike Minecraft, no Looting or rare iron drops.
     */
    @Override
    protected void m_7625_(DamageSource source, boolean hitByPlayer) {
        dropLoot("rotten_flesh", 0, 2);
    }
}
