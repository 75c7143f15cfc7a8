// Stand-in for Minecraft's DamageSource: what dealt damage (a kind id, and the entities behind it).
package net.minecraft.world.damagesource;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    private final String msgId;
    private final Entity causing;
    private final Entity direct;
    private final boolean fire;
    private final boolean bypassesInvulnerability;

    public DamageSource(String msgId, Entity direct, Entity causing, boolean fire, boolean bypassesInvulnerability) {
        this.msgId = msgId;
        this.direct = direct;
        this.causing = causing;
        this.fire = fire;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    /** getEntity: the entity responsible. */
    public Entity m_7639_() { return causing; }

    /** Whether this is fire damage (fire resistance blocks it). */
    public boolean isFire() { return fire; } // host

    /** Whether this goes through invulnerability (creative players, ...). */
    public boolean bypassesInvulnerability() { return bypassesInvulnerability; } // host

    /** getLocalizedDeathMessage: "death.attack.<id>" (with the killer when there is one). */
    public Component m_6157_(LivingEntity victim) {
        if (causing != null) {
            return Component.m_237110_("death.attack." + msgId, victim.m_5446_(), causing.m_5446_());
        }
        return Component.m_237110_("death.attack." + msgId, victim.m_5446_());
    }

    @Override
    public String toString() { return "DamageSource (" + msgId + ")"; }
}
