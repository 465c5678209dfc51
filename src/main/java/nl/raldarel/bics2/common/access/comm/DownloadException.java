package nl.raldarel.bics2.common.access.comm;

/**
 * Thrown when a download fails for another reason than a broken connection.
 */
public class DownloadException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * A broken connection is reported as IOException instead, as ICommunicationService declares.
     */
    public DownloadException(String message) {
        super(message);
    }

    public DownloadException(String message, Throwable cause) {
        super(message, cause);
    }
}
