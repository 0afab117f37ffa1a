// Stand-in for Forge's event bus implementation: not the real library, only what the mod calls.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * A plain event bus: listeners are kept in priority order (HIGHEST first, then in the order they were
 * added); post() hands the event to every listener whose type is the event's class or a supertype of it,
 * skipping listeners that do not receive canceled events once the event is canceled.
 */
public class EventBus implements IEventBus {

    private final List<Listener> listeners = new ArrayList<>();
    private volatile Listener[] snapshot = new Listener[0];
    private final Set<Object> registered = Collections.newSetFromMap(new IdentityHashMap<>());

    public EventBus() {
    }

    @Override
    public void register(Object target) {
        synchronized (listeners) {
            if (!registered.add(target)) {
                return;
            }
        }
        if (target instanceof Class<?> cls) {
            registerMethods(cls, null);
        } else {
            registerMethods(target.getClass(), target);
        }
    }

    /** Static methods for a class target, instance methods for an object target (others are ignored). */
    private void registerMethods(Class<?> cls, Object instance) {
        for (Method method : cls.getMethods()) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(method.getModifiers()) != (instance == null)) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("Method " + method + " has @SubscribeEvent but does not take"
                        + " exactly one Event parameter");
            }
            method.setAccessible(true);
            add(new Listener(params[0], sub.priority(), sub.receiveCanceled(), event -> invoke(method, instance, event)));
        }
    }

    private static void invoke(Method method, Object instance, Event event) {
        try {
            method.invoke(instance, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) {
                throw re;
            }
            if (cause instanceof Error err) {
                throw err;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        Class<?> type = consumerType(consumer);
        @SuppressWarnings("unchecked")
        Consumer<Event> raw = (Consumer<Event>) consumer;
        if (type != null) {
            add(new Listener(type, EventPriority.NORMAL, false, raw));
        } else {
            add(new Listener(null, EventPriority.NORMAL, false, raw));
        }
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType,
                                              Consumer<T> consumer) {
        add(new Listener(eventType, priority, receiveCanceled, event -> consumer.accept(eventType.cast(event))));
    }

    /**
     * The event type of a consumer: from its class's Consumer&lt;X&gt; interface (named or anonymous classes).
     * A lambda or method reference keeps no such type; null is returned and the type is learnt on delivery.
     */
    private static Class<?> consumerType(Consumer<?> consumer) {
        for (Class<?> c = consumer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType pt && pt.getRawType() == Consumer.class
                        && pt.getActualTypeArguments()[0] instanceof Class<?> arg && Event.class.isAssignableFrom(arg)) {
                    return arg;
                }
            }
        }
        return null;
    }

    private void add(Listener listener) {
        synchronized (listeners) {
            int at = listeners.size();
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i).priority.ordinal() > listener.priority.ordinal()) {
                    at = i;
                    break;
                }
            }
            listeners.add(at, listener);
            snapshot = listeners.toArray(new Listener[0]);
        }
    }

    @Override
    public boolean post(Event event) {
        for (Listener listener : snapshot) {
            if (event.isCanceled() && !listener.receiveCanceled) {
                continue;
            }
            listener.deliver(event);
        }
        return event.isCanceled();
    }

    private static final class Listener {
        final Class<?> type;
        final EventPriority priority;
        final boolean receiveCanceled;
        final Consumer<Event> call;
        /** For a listener of unknown type: event classes its cast refused. */
        final Set<Class<?>> refused = ConcurrentHashMap.newKeySet();

        Listener(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call) {
            this.type = type;
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.call = call;
        }

        void deliver(Event event) {
            if (type != null) {
                if (type.isInstance(event)) {
                    call.accept(event);
                }
                return;
            }
            if (refused.contains(event.getClass())) {
                return;
            }
            try {
                call.accept(event);
            } catch (ClassCastException e) {
                if (!thrownByEntryCast(e)) {
                    throw e;
                }
                refused.add(event.getClass());
            }
        }

        /**
         * The lambda's own parameter cast fails in its (hidden) frame, so the topmost visible frame is this
         * class or the lambda class; a cast failing inside the listener's body has the body's frame on top.
         */
        private boolean thrownByEntryCast(ClassCastException e) {
            StackTraceElement[] trace = e.getStackTrace();
            if (trace.length == 0) {
                return false;
            }
            String top = trace[0].getClassName();
            return top.equals(Listener.class.getName()) || top.equals(call.getClass().getName());
        }
    }
}
