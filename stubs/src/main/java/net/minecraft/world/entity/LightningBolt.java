// Stand-in for Minecraft's LightningBolt: on its first tick it strikes the entities around it (unless visual only), then fades.
package net.minecraft.world.entity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class LightningBolt extends Entity {
    private int life = 2;
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    /** setVisualOnly */
    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ == 1 && !visualOnly && m_9236_() instanceof ServerLevel level) {
            AABB area = new AABB(m_20185_() - 3.0, m_20186_() - 3.0, m_20189_() - 3.0, m_20185_() + 3.0, m_20186_() + 9.0, m_20189_() + 3.0);
            List<Entity> hit = level.m_6249_(this, area, Entity::m_6084_);
            for (Entity e : hit) e.m_8038_(level, this);
        }
        // Discards the bolt as soon as life runs out; unlike the game's bolt, it never lights fire
        // or flashes again.
        if (--life < 0) m_146870_();
    }
}
