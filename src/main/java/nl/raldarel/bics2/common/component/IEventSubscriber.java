package nl.raldarel.bics2.common.component;

/**
 * Lets listeners subscribe to an event.
 *
 * @param <T> the listener interface of the event
 */
public interface IEventSubscriber<T> {

    /**
     * @param listener the listener to call on each event from now on
     */
    void subscribe(T listener);
}
