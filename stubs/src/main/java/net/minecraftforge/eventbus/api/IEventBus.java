// Stand-in for Forge's IEventBus: register @SubscribeEvent listeners (static ones of a Class, instance
// ones of an object), add single listeners, and post events to them.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods; any other object its instance ones. */
    void register(Object target);

    /** The event type is the listener's parameter type (resolved at post time for lambdas). */
    <T extends Event> void addListener(Consumer<T> consumer);

    /** Posts to every listener of the event's type (or a supertype); true when the event ends canceled. */
    boolean post(Event event);
}
