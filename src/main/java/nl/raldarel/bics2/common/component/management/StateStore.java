/*
 * Keeps the life-cycle state of one named component, starting at CREATED, and logs each change
 * with the old and new state at info level. The volatile field lets any thread read the latest
 * state set.
 */
package nl.raldarel.bics2.common.component.management;

import com.google.common.base.Preconditions;

import nl.raldarel.bics2.common.component.EComponentState;
import nl.technolution.core.Log;

import org.slf4j.Logger;

/** Holds the state of one component and logs its changes. */
public final class StateStore {

    private static final Logger LOG = Log.getLogger();

    private final String componentName;

    private volatile EComponentState state = EComponentState.CREATED;

    /**
     * @param componentName the name of the component
     */
    public StateStore(final String componentName) {
        this.componentName = Preconditions.checkNotNull(componentName);
    }

    public EComponentState getState() {
        return state;
    }

    public void setState(final EComponentState newState) {
        // checkNotNull runs while the log arguments are built, so a null newState throws before
        // anything is logged or stored. The log shows the state being left because the assignment
        // comes after it.
        LOG.info("Component {}: {} -> {}", componentName, state, Preconditions.checkNotNull(newState));
        state = newState;
    }
}
