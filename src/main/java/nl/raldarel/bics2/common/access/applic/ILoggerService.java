package nl.raldarel.bics2.common.access.applic;

/** Gives the application's logs. */
public interface ILoggerService {

    /**
     * @param source the class that writes to the log
     * @return the communication log
     */
    ILogService getCommLogger(Class<?> source);
}
