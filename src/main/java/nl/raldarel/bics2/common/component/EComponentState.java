package nl.raldarel.bics2.common.component;

/** The life-cycle state of a component. */
public enum EComponentState {
    /** Created, not yet initialized. */
    CREATED,
    /** Initialized, not yet started. */
    INITIALIZED,
    /** Started: its services and tasks run. */
    RUNNING,
    /** Stopped. */
    STOPPED
}
