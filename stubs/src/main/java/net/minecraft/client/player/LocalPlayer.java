// Stand-in for Minecraft's LocalPlayer: the player as the client sees it. It mirrors the world's
// player entity (same id, profile and place, refreshed each client tick), and messages displayed
// to it are what the player reads on screen.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    private final Player body;

    // host: the client's player for the world's player entity {@code body}.
    public LocalPlayer(Player body) {
        super(body.m_9236_(), body.m_20183_(), body.m_146908_(), body.m_36316_());
        this.body = body;
        m_20234_(body.m_19879_());
        follow();
    }

    // host: takes the world player's current place and rotation.
    public void follow() {
        m_7678_(body.m_20185_(), body.m_20186_(), body.m_20189_(), body.m_146908_(), body.m_146909_());
    }

    /** displayClientMessage: chat, or the action bar above the hotbar when overlay. */
    @Override
    public void m_5661_(Component message, boolean overlay) {
        Minecraft.m_91087_().showMessage(message, overlay);
    }
}
