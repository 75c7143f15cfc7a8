// Stand-in for Forge's NetworkEvent: its Context is what a message handler gets on the receiving
// side - the direction, the sending player (on the server; null on the client), the connection, and
// the main-thread queue (delivery already happens on the receiving side's queue, so queued work
// runs at once, in order).
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    private NetworkEvent() {
    }

    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private final Connection connection;

        public Context(NetworkDirection direction, ServerPlayer sender, Connection connection) { // host
            this.direction = direction;
            this.sender = sender;
            this.connection = connection;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public Connection getNetworkManager() {
            return connection;
        }

        /** Runs the work on the receiving side's thread; a failure is reported and fails the future. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            CompletableFuture<Void> done = new CompletableFuture<>();
            try {
                work.run();
                done.complete(null);
            } catch (RuntimeException e) {
                System.err.println("[Network] Error running queued work (" + direction + "): " + e);
                e.printStackTrace();
                done.completeExceptionally(e);
            }
            return done;
        }

        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
