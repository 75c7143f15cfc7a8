// Stand-in for Minecraft's DamageSource: what dealt damage (a kind id).
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final String msgId;
    private final boolean fire;
    private final boolean bypassesInvulnerability;

    public DamageSource(String msgId, boolean fire, boolean bypassesInvulnerability) {
        this.msgId = msgId;
        this.fire = fire;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    /** getEntity: the entity responsible; none of the stand-ins' sources has one. */
    public Entity m_7639_() { return null; }

    /** Whether this is fire damage (fire resistance blocks it). */
    public boolean isFire() { return fire; } // host

    /** Whether this goes through invulnerability (creative players, ...). */
    public boolean bypassesInvulnerability() { return bypassesInvulnerability; } // host

    /** getLocalizedDeathMessage: "death.attack.<id>". */
    public Component m_6157_(LivingEntity victim) {
        return Component.m_237110_("death.attack." + msgId, victim.m_5446_());
    }

    @Override
    public String toString() { return "DamageSource (" + msgId + ")"; }
}
