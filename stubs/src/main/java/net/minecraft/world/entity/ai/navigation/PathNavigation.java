// Stand-in for Minecraft's PathNavigation: walks a mob toward an entity, a step per tick, standing on the ground.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class PathNavigation {
    /** Blocks walked per tick at speed 1. */
    private static final double STEP = 0.25;
    protected final Mob mob;
    protected final Level level;
    private Entity targetEntity;
    private double speed;
    private boolean active;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** moveTo(entity, speed): follows the entity until it is reached. */
    public boolean m_5624_(Entity entity, double speed) {
        if (entity == null || entity.m_213877_()) return false;
        this.targetEntity = entity;
        this.speed = speed;
        this.active = true;
        return true;
    }

    /** stop */
    public void m_26573_() {
        active = false;
        targetEntity = null;
    }

    /** isDone */
    public boolean m_26571_() { return !active; }

    /** tick: one step toward the target, keeping the feet on a standable block; done within reach. */
    public void m_7638_() {
        if (!active) return;
        if (targetEntity.m_213877_() || targetEntity.m_9236_() != mob.m_9236_()) {
            m_26573_();
            return;
        }
        double dx = targetEntity.m_20185_() - mob.m_20185_();
        double dz = targetEntity.m_20189_() - mob.m_20189_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        double reach = 2.0;
        if (dist <= reach) {
            m_26573_();
            return;
        }
        double step = Math.min(dist - reach * 0.5, STEP * speed);
        double nx = mob.m_20185_() + dx / dist * step;
        double nz = mob.m_20189_() + dz / dist * step;
        double ny = standY(nx, mob.m_20186_(), nz);
        if (Double.isNaN(ny)) {
            m_26573_();
            return;
        }
        float yaw = (float) Math.toDegrees(Math.atan2(-dx, dz));
        mob.m_146922_(yaw);
        mob.m_6034_(nx, ny, nz);
    }

    /** The feet height at x/z within one block up or down of y with two free blocks, or NaN. */
    private double standY(double x, double y, double z) {
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z), by = (int) Math.floor(y + 1.0E-3);
        for (int dy : new int[] {0, 1, -1}) {
            BlockPos feet = new BlockPos(bx, by + dy, bz);
            if (level.m_8055_(feet).m_60795_() && level.m_8055_(feet.m_7494_()).m_60795_()) {
                return dy == 0 ? y : feet.m_123342_();
            }
        }
        return Double.NaN;
    }
}
