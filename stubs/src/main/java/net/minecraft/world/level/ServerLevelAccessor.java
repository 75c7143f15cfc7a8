// Stand-in for Minecraft's ServerLevelAccessor: access to the server level behind a level view.
package net.minecraft.world.level;

public interface ServerLevelAccessor {
}
