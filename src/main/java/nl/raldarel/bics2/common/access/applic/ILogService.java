package nl.raldarel.bics2.common.access.applic;

/** A log for the user of the application, such as the communication log. */
public interface ILogService {

    /**
     * Only info and warning levels are offered for the user-facing log.
     */
    void info(String message);

    void warn(String message);
}
