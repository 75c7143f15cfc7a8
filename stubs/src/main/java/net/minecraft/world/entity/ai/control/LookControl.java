// Stand-in for Minecraft's LookControl: turns a mob's head (and body) toward a point or an entity's eyes.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

public class LookControl {
    protected final Mob mob;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private float yMaxRotSpeed;
    private float xMaxRotAngle;
    private int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** setLookAt(entity, yMax, xMax): aims at the entity's eyes. */
    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        m_24950_(entity.m_20185_(), entity.m_20188_(), entity.m_20189_(), yMaxRotSpeed, xMaxRotAngle);
    }

    /** setLookAt(x, y, z, yMax, xMax) */
    public void m_24950_(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
        // Turns the head at once, unlike Minecraft, which waits for the mob's next tick.
        m_8128_();
        this.lookAtCooldown = 2;
    }

    /** tick: turns toward the wanted point by at most the speeds given. */
    public void m_8128_() {
        // With no target pending, this stub leaves the head where it is, while Minecraft turns it
        // back toward the body.
        if (lookAtCooldown <= 0) return;
        lookAtCooldown--;
        double dx = wantedX - mob.m_20185_();
        double dy = wantedY - mob.m_20188_();
        double dz = wantedZ - mob.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (Math.abs(dx) > 1.0E-5 || Math.abs(dz) > 1.0E-5) {
            float wantedYaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
            float yaw = rotateTowards(mob.m_6080_(), wantedYaw, yMaxRotSpeed);
            mob.m_5616_(yaw);
        }
        if (Math.abs(dy) > 1.0E-5 || horizontal > 1.0E-5) {
            float wantedPitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
            mob.m_146926_(rotateTowards(mob.m_146909_(), wantedPitch, xMaxRotAngle));
        }
    }

    private static float rotateTowards(float from, float to, float maxDelta) {
        float delta = to - from;
        while (delta < -180.0F) delta += 360.0F;
        while (delta >= 180.0F) delta -= 360.0F;
        delta = Math.max(-maxDelta, Math.min(maxDelta, delta));
        return from + delta;
    }
}
