// Stand-in for Forge's event bus: not the real library, only what the mod calls.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class: its static @SubscribeEvent methods; any other object: its instance @SubscribeEvent methods. */
    void register(Object target);

    /** The event type is worked out from the consumer where possible (see EventBus). */
    <T extends Event> void addListener(Consumer<T> consumer);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                       Consumer<T> consumer);

    /** Runs every listener of the event's type (or a supertype); returns whether it ended canceled. */
    boolean post(Event event);
}
