// Stand-in for Minecraft's DamageSources: makes the damage sources of a level.
package net.minecraft.world.damagesource;

public class DamageSources {
    /** generic */
    public DamageSource m_269264_() { return new DamageSource("generic", false, false); }

    /** genericKill: the /kill damage, through everything. */
    public DamageSource genericKill() { return new DamageSource("genericKill", false, true); } // host

    public DamageSource fall() { return new DamageSource("fall", false, false); } // host

    public DamageSource lightningBolt() { return new DamageSource("lightningBolt", false, false); } // host

    public DamageSource onFire() { return new DamageSource("onFire", true, false); } // host

    public DamageSource magic() { return new DamageSource("magic", false, false); } // host

    public DamageSource wither() { return new DamageSource("wither", false, false); } // host

    public DamageSource fellOutOfWorld() { return new DamageSource("outOfWorld", false, true); } // host
}
