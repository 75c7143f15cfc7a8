// Stand-in for Forge's ClientChatEvent: posted on the game bus when the player sends a chat line;
// cancelling it keeps the line from being sent.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class ClientChatEvent extends Event {
    private final String message;

    public ClientChatEvent(String message) { // host
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
