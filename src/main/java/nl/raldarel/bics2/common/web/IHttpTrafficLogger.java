package nl.raldarel.bics2.common.web;

/** Logs the HTTP traffic of a web service. */
public interface IHttpTrafficLogger {

    /** Which traffic is logged. */
    enum ELogDirection {
        /**
         * REQUEST and RESPONSE log only that side; BOTH logs both.
         */
        REQUEST, RESPONSE, BOTH
    }

    /**
     * @param request the text of a request the service received
     */
    void logRequest(String request);

    /**
     * @param response the text of a response the service sent
     */
    void logResponse(String response);
}
