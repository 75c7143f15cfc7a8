// Stand-in for Minecraft's ServerPlayerGameMode: a player's game mode (and the one before it).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    /** player */
    protected final ServerPlayer f_9245_;
    private GameType gameMode = GameType.SURVIVAL;
    private GameType previousGameMode;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    /** getGameModeForPlayer */
    public GameType m_9290_() { return gameMode; }

    /** getPreviousGameModeForPlayer */
    public GameType m_9293_() { return previousGameMode; }

    /** changeGameModeForPlayer: false when already in that mode. */
    public boolean m_143473_(GameType type) {
        if (type == gameMode) return false;
        previousGameMode = gameMode;
        gameMode = type;
        return true;
    }

    /** isSurvival */
    public boolean m_9294_() { return gameMode.m_46409_(); }

    /** isCreative */
    public boolean m_9295_() { return gameMode.m_46408_(); }
}
