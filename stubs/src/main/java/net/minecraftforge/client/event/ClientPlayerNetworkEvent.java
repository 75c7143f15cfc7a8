// Stand-in for Forge's ClientPlayerNetworkEvent: posted on the game bus when the client's player
// joins a server (LoggingIn) or leaves it (LoggingOut).
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {
    public ClientPlayerNetworkEvent() {
    }

    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn() { // host
        }
    }

    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut() { // host
        }
    }
}
