// Stand-in for Forge's ServerStoppingEvent: posted on the game bus when the server begins to stop.
package net.minecraftforge.event.server;

import net.minecraftforge.eventbus.api.Event;

public class ServerStoppingEvent extends Event {
    public ServerStoppingEvent() { // host
    }
}
