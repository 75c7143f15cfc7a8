// Stand-in for Forge's event bus implementation: an ordered list of listeners. @SubscribeEvent methods
// are found by reflection (event type = the parameter type); a lambda added with addListener has no
// readable type, so it is offered each event type once and dropped for that type when the lambda's
// own entry cast refuses it. A mod's bus makes its mod the active one while it posts.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;

public class EventBus implements IEventBus {
    private final String name;
    private final String modId;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Object> registered = ConcurrentHashMap.newKeySet();

    /** modId is null for the game bus; a mod's bus names its mod. */
    public EventBus(String name, String modId) { // host
        this.name = name;
        this.modId = modId;
    }

    @Override
    public void register(Object target) {
        if (!registered.add(target)) {
            return;
        }
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        List<Method> found = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(SubscribeEvent.class) && Modifier.isStatic(m.getModifiers()) == statics) {
                    found.add(m);
                }
            }
        }
        found.sort(Comparator.comparing(Method::getName));
        for (Method m : found) {
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
            }
            m.setAccessible(true);
            Object owner = statics ? null : target;
            listeners.add(new Listener(params[0], event -> invoke(m, owner, event)));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(Consumer<T> consumer) {
        listeners.add(new Listener(declaredType(consumer), event -> ((Consumer<Event>) consumer).accept(event)));
    }

    @Override
    public boolean post(Event event) {
        String previous = null;
        if (modId != null) {
            previous = ModLoadingContext.activeModId();
            ModLoadingContext.setActiveMod(modId);
        }
        try {
            for (Listener listener : listeners) {
                if (event.isCanceled()) {
                    break;
                }
                listener.offer(event);
            }
            return event.isCanceled();
        } finally {
            if (modId != null) {
                ModLoadingContext.setActiveMod(previous);
            }
        }
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }

    private static void invoke(Method method, Object owner, Event event) {
        try {
            method.invoke(owner, event);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The event type of a Consumer class that names it (class or anonymous class); null for a lambda. */
    private static Class<?> declaredType(Object consumer) {
        for (Class<?> c = consumer.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType p && p.getRawType() == Consumer.class
                        && p.getActualTypeArguments()[0] instanceof Class<?> arg) {
                    return arg;
                }
            }
        }
        return null;
    }

    private static final class Listener {
        private final Class<?> type;
        private final Consumer<Event> call;
        private final Set<Class<?>> refused = ConcurrentHashMap.newKeySet();

        Listener(Class<?> type, Consumer<Event> call) {
            this.type = type;
            this.call = call;
        }

        void offer(Event event) {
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
                if (!refusedAtEntry(e)) {
                    throw e;
                }
                refused.add(event.getClass());
            }
        }

        /**
         * True when the cast failed in the lambda's own entry (its first visible frame is this
         * listener), not somewhere inside the listener's body.
         */
        private static boolean refusedAtEntry(ClassCastException e) {
            for (StackTraceElement frame : e.getStackTrace()) {
                if (frame.getClassName().contains("$$Lambda")) {
                    continue;
                }
                return frame.getClassName().startsWith(EventBus.class.getName());
            }
            return true;
        }
    }
}
