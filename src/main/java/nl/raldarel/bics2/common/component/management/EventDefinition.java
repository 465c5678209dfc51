package nl.raldarel.bics2.common.component.management;

import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.raldarel.bics2.common.component.IEventSubscriber;

/**
 * An event: a publisher that passes each call on to all subscribed listeners.
 *
 * @param <T> the listener interface; its event methods return nothing
 */
public final class EventDefinition<T> {

    /**
     * Copy-on-write, so a listener can subscribe while an event is being published; a publish in
     * progress keeps the list it started with.
     */
    private final List<T> listeners = new CopyOnWriteArrayList<>();

    private final T publisher;

    /**
     * @param listenerInterface the listener interface of the event
     */
    public EventDefinition(final Class<T> listenerInterface) {
        Preconditions.checkArgument(listenerInterface.isInterface(), "%s is no interface", listenerInterface);
        publisher = listenerInterface.cast(Proxy.newProxyInstance(listenerInterface.getClassLoader(),
                new Class<?>[] {listenerInterface}, (proxy, method, args) -> publish(proxy, method, args)));
    }

    /**
     * @return the listener whose calls go to every subscribed listener
     */
    public T publisher() {
        return publisher;
    }

    /**
     * @return the subscriber with which listeners subscribe to the event
     */
    public IEventSubscriber<T> subscriber() {
        // A listener subscribed twice is called twice; null is refused.
        return listener -> listeners.add(Preconditions.checkNotNull(listener));
    }

    private Object publish(final Object proxy, final Method method, final Object[] args) throws Throwable {
        // Object methods are answered by the proxy itself and never reach the listeners; equals
        // and hashCode use the proxy's identity.
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == args[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "EventDefinition publisher with " + listeners.size() + " listeners";
            }
        }
        for (T listener : listeners) {
            try {
                // Listeners run in the order they subscribed; a listener that throws stops the
                // call to the rest, and its own exception is rethrown unwrapped.
                method.invoke(listener, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
        // Event methods return nothing, so null is the result of every published call.
        return null;
    }
}
