package nl.raldarel.bics2.comm.http;

/**
 * A HTTP request was answered with a response code other than 2xx.
 */
public final class HttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private final int responseCode;

	public HttpException(int responseCode) {
		// The message carries the code, for example "HTTP response code 404".
		super("HTTP response code " + responseCode);
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
