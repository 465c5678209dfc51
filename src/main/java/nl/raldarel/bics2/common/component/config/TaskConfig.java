package nl.raldarel.bics2.common.component.config;

import java.time.Duration;

/** When and how often a task runs. */
public final class TaskConfig {

    private final Duration interval;

    private final Duration retryInterval;

    /**
     * When false, the first run waits a full interval: with an interval of 5 minutes, the first
     * run is 5 minutes after the start.
     */
    private final boolean startImmediately;

    /**
     * @param interval the time between two runs
     * @param retryInterval the time before a run is tried again after it was aborted
     * @param startImmediately whether the first run is at the start instead of one interval later
     */
    public TaskConfig(final Duration interval, final Duration retryInterval, final boolean startImmediately) {
        this.interval = interval;
        this.retryInterval = retryInterval;
        this.startImmediately = startImmediately;
    }

    /**
     * @param interval the time between two runs
     * @param retryInterval the time before a run is tried again after it was aborted
     * @param startImmediately whether the first run is at the start instead of one interval later
     */
    public TaskConfig(final org.joda.time.Duration interval, final org.joda.time.Duration retryInterval,
            final boolean startImmediately) {
        // Joda durations count whole milliseconds, so the conversion is exact; a null duration
        // throws NullPointerException here.
        this(Duration.ofMillis(interval.getMillis()), Duration.ofMillis(retryInterval.getMillis()), startImmediately);
    }

    public Duration getInterval() {
        return interval;
    }

    public Duration getRetryInterval() {
        return retryInterval;
    }

    public boolean isStartImmediately() {
        return startImmediately;
    }
}
