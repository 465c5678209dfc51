package nl.raldarel.bics2.common.web.logging;

import com.google.common.base.Preconditions;

import nl.raldarel.bics2.common.access.applic.ILogService;
import nl.raldarel.bics2.common.web.IHttpTrafficLogger;

/** Writes the requests and/or responses of a web service to a log. */
public final class HttpTrafficLogger implements IHttpTrafficLogger {

    private final String id;

    private final ILogService logService;

    private final ELogDirection direction;

    /**
     * @param id the id of the service
     * @param logService the log to write to
     * @param direction which traffic to log
     */
    public HttpTrafficLogger(final String id, final ILogService logService, final ELogDirection direction) {
        // Nulls fail here at construction rather than at the first log call.
        this.id = Preconditions.checkNotNull(id);
        this.logService = Preconditions.checkNotNull(logService);
        this.direction = Preconditions.checkNotNull(direction);
    }

    @Override
    public void logRequest(final String request) {
        // The test is by exclusion: REQUEST and BOTH log requests. A new direction value would log
        // requests too.
        if (direction != ELogDirection.RESPONSE) {
            logService.info("Request to " + id + "\n" + request);
        }
    }

    @Override
    public void logResponse(final String response) {
        // REQUEST excluded, so RESPONSE and BOTH log responses.
        if (direction != ELogDirection.REQUEST) {
            logService.info("Response from " + id + "\n" + response);
        }
    }
}
