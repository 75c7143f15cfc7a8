// Stand-in for Minecraft's ClientLevel: the client's view of the world. Server and client share one
// process here, so the view reads the one world the host opened instead of keeping a copy of it.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel {
    private final Level world;

    // host
    public ClientLevel(Level world) {
        this.world = world;
    }

    /** getEntity: the entity with that network id, or null. */
    public Entity m_6815_(int id) {
        return world.m_6815_(id);
    }

    // host: the world this view shows.
    public Level world() {
        return world;
    }
}
