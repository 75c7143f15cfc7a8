// Stand-in for Minecraft's Spider: a spider (drops string and spider eyes).
package net.minecraft.world.entity.monster;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Spider extends Monster {
    public Spider(EntityType<? extends Spider> type, Level level) {
        super(type, level);
        defineMaxHealth(16.0F);
    }

    @Override
    protected void m_7625_(DamageSource source, boolean hitByPlayer) {
        dropLoot("string", 0, 2);
        dropLoot("spider_eye", 0, 1);
    }
}
