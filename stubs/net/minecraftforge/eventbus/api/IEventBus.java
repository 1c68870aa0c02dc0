// Stand-in for Forge's IEventBus (host stand-in, not Forge's code).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {

    /** An object subscribes its @SubscribeEvent instance methods, a Class its static ones. */
    void register(Object target);

    <T extends Event> void addListener(Consumer<T> listener);

    /** Delivers the event to each listener of its type (or a supertype); true when it ended cancelled. */
    boolean post(Event event);
}
