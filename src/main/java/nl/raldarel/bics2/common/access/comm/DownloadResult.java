package nl.raldarel.bics2.common.access.comm;

/**
 * The outcome of a download: whether it completed and how many bytes were written.
 */
public final class DownloadResult {

    /** Nothing was downloaded (the service has stopped). */
    public static final DownloadResult NONE = new DownloadResult(false, 0);

    private final boolean complete;
    private final long bytesWritten;

    /**
     * @param complete whether the whole content was downloaded
     * @param bytesWritten the number of bytes written to the output
     */
    public DownloadResult(boolean complete, long bytesWritten) {
        // The two values are not tied: an incomplete download may still report written bytes. NONE
        // is incomplete with zero bytes.
        this.complete = complete;
        this.bytesWritten = bytesWritten;
    }

    public boolean isComplete() {
        return complete;
    }

    public long getBytesWritten() {
        return bytesWritten;
    }
}
