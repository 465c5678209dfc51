package nl.raldarel.bics2.common.component.management;

import nl.raldarel.bics2.common.component.EComponentState;
import nl.raldarel.bics2.common.component.IComponentServices;

/** A component that the host initializes and starts. */
public interface IComponent {

    /** Prepares the component; called once, before {@link #start(IComponentServices)}. */
    void initialize();

    /**
     * Starts the component's web services and tasks.
     *
     * @param services the host's services
     */
    void start(IComponentServices services);

    EComponentState getState();

    void setState(EComponentState newState);

    /**
     * @return the name of the component
     */
    default String getName() {
        // Two component classes with the same simple name in different packages get the same name
        // unless one overrides this.
        return getClass().getSimpleName();
    }
}
