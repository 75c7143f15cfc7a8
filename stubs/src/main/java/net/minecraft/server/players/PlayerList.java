// Stand-in for Minecraft's PlayerList: the players on the server, joining, leaving, respawning and server-wide messages.
package net.minecraft.server.players;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    private final int maxPlayers;

    public PlayerList(int maxPlayers) { // host
        this.maxPlayers = maxPlayers;
    }

    /** placeNewPlayer: puts the player into its level and announces it. */
    public void m_11261_(ServerPlayer player) { // host
        ServerLevel level = player.m_284548_();
        players.add(player);
        level.m_8834_(player);
        m_240416_(Component.m_237110_("multiplayer.player.joined", player.m_5446_()).m_130940_(ChatFormatting.YELLOW), false);
    }

    /** remove: takes the player out of its level and the list, and announces it. */
    public void m_11286_(ServerPlayer player) {
        if (!players.remove(player)) return;
        player.m_284548_().m_143261_(player, net.minecraft.world.entity.Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        m_240416_(Component.m_237110_("multiplayer.player.left", player.m_5446_()).m_130940_(ChatFormatting.YELLOW), false);
    }

    /** respawn: brings a dead player back at its respawn point (the same player object here). */
    public ServerPlayer m_11236_(ServerPlayer player, boolean keepEverything) {
        player.restoreForRespawn();
        return player;
    }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return List.copyOf(players); }

    /** getPlayer(UUID) */
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    /** getPlayerByName (ignoring case) */
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** getPlayerCount */
    public int m_11309_() { return players.size(); }

    /** getMaxPlayers */
    public int m_11310_() { return maxPlayers; }

    /** broadcastSystemMessage: to every player. */
    public void m_240416_(Component message, boolean overlay) {
        for (ServerPlayer p : players) p.m_240418_(message, overlay);
    }
}
