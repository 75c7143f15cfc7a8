// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode (and the one before it).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameMode = GameType.SURVIVAL;

    /** getGameModeForPlayer */
    public GameType m_9290_() { return gameMode; }
}
