// Stand-in for the maker's library (nl.technolution), which cannot be had here.
package nl.technolution.core.scheduler;

/** Thrown by a task to abort its current run; the scheduler tries again after the task's retry interval. */
public class AbortException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AbortException(final String message) {
        super(message);
    }
}
