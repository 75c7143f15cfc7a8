// Stand-in for Minecraft's DamageSources: makes the damage sources of a level.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** generic */
    public DamageSource m_269264_() { return new DamageSource("generic", null, null, false, false); }

    /** genericKill: the /kill damage, through everything. */
    public DamageSource genericKill() { return new DamageSource("genericKill", null, null, false, true); } // host

    public DamageSource fall() { return new DamageSource("fall", null, null, false, false); } // host

    public DamageSource lightningBolt() { return new DamageSource("lightningBolt", null, null, false, false); } // host

    public DamageSource onFire() { return new DamageSource("onFire", null, null, true, false); } // host

    public DamageSource magic() { return new DamageSource("magic", null, null, false, false); } // host

    public DamageSource wither() { return new DamageSource("wither", null, null, false, false); } // host

    public DamageSource fellOutOfWorld() { return new DamageSource("outOfWorld", null, null, false, true); } // host

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity attacker) { return new DamageSource("mob", attacker, attacker, false, false); }

    /** playerAttack */
    public DamageSource m_269075_(Player attacker) { return new DamageSource("player", attacker, attacker, false, false); }

    public DamageSource entityAttack(Entity attacker) { // host
        return new DamageSource("mob", attacker, attacker, false, false);
    }
}
