// Stand-in of the host (Minecraft / Forge), not its real code: just enough for the mod to run here.
package net.minecraftforge.eventbus;

import java.lang.reflect.*;
import java.util.*;
import net.minecraftforge.eventbus.api.*;

public class EventBus implements IEventBus {
    private record Listener(Object owner, Method method, Class<?> type, EventPriority priority) {}
    private volatile List<Listener> listeners = List.of();
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    public synchronized void register(Object o) {
        boolean statics = o instanceof Class; List<Listener> l = new ArrayList<>(listeners);
        for (Method m : (statics ? (Class<?>) o : o.getClass()).getMethods()) { SubscribeEvent s = m.getAnnotation(SubscribeEvent.class);
            if (s == null || Modifier.isStatic(m.getModifiers()) != statics || m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) continue;
            m.setAccessible(true); l.add(new Listener(o, m, m.getParameterTypes()[0], s.priority())); }
        l.sort(Comparator.comparing(Listener::priority)); listeners = l;
    }
    public synchronized void unregister(Object o) { List<Listener> l = new ArrayList<>(listeners); l.removeIf(x -> x.owner == o); listeners = l; }
    public boolean post(Event e) {
        for (Listener l : listeners) { if (e.isCanceled()) break; if (!l.type.isInstance(e)) continue;
            try { l.method.invoke(l.owner, e); }
            catch (ReflectiveOperationException x) { Throwable c = x instanceof InvocationTargetException ? x.getCause() : x; // rethrown unchecked
                if (c instanceof RuntimeException r) throw r; if (c instanceof Error r) throw r; throw new RuntimeException(c); } }
        return e.isCanceled();
    }
}
