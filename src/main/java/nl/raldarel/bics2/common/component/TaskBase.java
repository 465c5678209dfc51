package nl.raldarel.bics2.common.component;

import nl.raldarel.bics2.common.component.config.TaskConfig;

/**
 * A task that the host runs repeatedly. A run that throws {@link nl.technolution.core.scheduler.AbortException}
 * is tried again after the retry interval.
 */
public abstract class TaskBase {

    /**
     * Volatile so that a stop requested on one thread is seen by the thread that runs execute;
     * nothing here ever resets the flag.
     */
    private volatile boolean stopRequested;

    /**
     * Runs the task once.
     *
     * @return {@code true} when there is more work, so the task should run again right away
     */
    public abstract boolean execute();

    /**
     * @return when and how often the task runs
     */
    public abstract TaskConfig getTaskConfig();

    /** Asks the task to stop at its next convenient point. */
    public void requestStop() {
        stopRequested = true;
    }

    /**
     * @return whether a stop was requested
     */
    protected boolean isStopRequested() {
        return stopRequested;
    }
}
