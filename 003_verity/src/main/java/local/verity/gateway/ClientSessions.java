/*
 * Keeps the client's gateway session tied to the server connection in use. On login it drops any
 * old session and, if the server has the session channel, sends a Hello. The server's Lease reply
 * comes back through receive, which stores it only if it arrived on the connection still in use.
 * On logout it clears the session and stops pending provider calls, queued speech and playback.
 */
package local.verity.gateway;

import local.verity.direct.DirectProviders;
import local.verity.speech.RussianSpeechPlayer;
import local.verity.speech.RussianTts;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "verity_gateway", value = Dist.CLIENT)
public final class ClientSessions {
    @SubscribeEvent
    public static void login(ClientPlayerNetworkEvent.LoggingIn event) {
        // Clearing before the Hello means a lease from the previous server cannot carry over into
        // this one.
        GatewayAccess.clear();
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        // The Hello is sent only when there is a packet listener and the remote side has the
        // channel, so servers without it get nothing and no session is set.
        if (connection != null && SessionNetwork.CHANNEL.isRemotePresent(connection.m_104910_())) {
            SessionNetwork.CHANNEL.sendToServer(new SessionNetwork.Hello());
        }
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        GatewayAccess.clear();
        DirectProviders.cancelAll();
        RussianTts.clearQueue();
        RussianSpeechPlayer.interrupt();
    }

    /**
     * A lease from any other connection, such as a late reply from a server already left, is
     * dropped without touching the session.
     */
    public static void receive(SessionNetwork.Lease lease, Connection connection) {
        if (Minecraft.m_91087_().m_91403_() == null
                || Minecraft.m_91087_().m_91403_().m_104910_() != connection) {
            return;
        }
        try {
            GatewayAccess.setSession(lease.base(), lease.token(), lease.expires());
        } catch (IllegalArgumentException invalidLease) {
            // A lease that setSession rejects leaves no session at all rather than a half-set one.
            GatewayAccess.clear();
        }
    }
}
