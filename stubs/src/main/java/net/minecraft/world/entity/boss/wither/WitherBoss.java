// Stand-in for Minecraft's WitherBoss: the wither boss (drops a nether star).
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Unlike the game's wither, this stub never attacks, flies or shows a boss bar.
 */
public class WitherBoss extends net.minecraft.world.entity.monster.Monster {
    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
        defineMaxHealth(300.0F);
    }

    @Override
    protected void m_7625_(DamageSource source, boolean hitByPlayer) {
        dropLoot("nether_star", 1, 1);
    }
}
