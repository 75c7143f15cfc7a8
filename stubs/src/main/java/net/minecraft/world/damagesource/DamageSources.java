// Stand-in for Minecraft's DamageSources: makes the damage sources of a level.
package net.minecraft.world.damagesource;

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
}
