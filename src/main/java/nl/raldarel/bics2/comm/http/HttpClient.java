/*
 * A small HttpURLConnection wrapper for HEAD, full GET and ranged GET requests with optional Basic
 * authentication. Each public method checks that the URL is HTTP(S), opens a connection with the
 * configured timeouts, sends it and turns any non-2xx status into HttpException. Content requests
 * ask for gzip and transparently unpack it when the server uses it. The caller must close the
 * returned stream.
 */
package nl.raldarel.bics2.comm.http;

import com.google.common.base.Charsets;
import com.google.common.base.Preconditions;
import com.google.common.io.BaseEncoding;
import com.google.common.io.Closeables;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public final class HttpClient {
	private final int connectionTimeoutMs;
	private final int readTimeoutMs;

	public HttpClient(int connectionTimeoutMs, int readTimeoutMs) {
		this.connectionTimeoutMs = connectionTimeoutMs;
		this.readTimeoutMs = readTimeoutMs;
	}

	/**
	 * Sends HEAD and returns the Content-Length header, which HttpURLConnection reports as -1 when
	 * absent; closing the stream quietly ignores close errors.
	 */
	public long getContentLength(URL url, PasswordAuthentication authentication) throws IOException, HttpException {
		checkProtocol(url);
		HttpURLConnection connection = openConnection(url, authentication);
		connection.setRequestMethod("HEAD");
		connection.connect();
		checkResponseCode(connection);
		Closeables.close(connection.getInputStream(), true);
		return connection.getContentLengthLong();
	}

	/**
	 * Requests bytes from offset to the end, e.g. offset 1000 sends "Range: bytes=1000-"; offset 0
	 * asks for the whole resource, negative is rejected.
	 */
	public InputStream getPartialContent(URL url, PasswordAuthentication authentication, long offset) throws IOException, HttpException {
		checkProtocol(url);
		Preconditions.checkArgument(offset >= 0, "offset cannot be negative");
		HttpURLConnection connection = openConnection(url, authentication);
		connection.setRequestProperty("Range", "bytes=" + offset + "-");
		addCompressionHeader(connection);
		connection.connect();
		checkResponseCode(connection);
		return getInputStream(connection);
	}

	public InputStream getContent(URL url, PasswordAuthentication authentication) throws IOException, HttpException {
		checkProtocol(url);
		HttpURLConnection connection = openConnection(url, authentication);
		addCompressionHeader(connection);
		connection.connect();
		checkResponseCode(connection);
		return getInputStream(connection);
	}

	/**
	 * Credentials go into an Authorization header on each request rather than through a global
	 * Authenticator.
	 */
	private HttpURLConnection openConnection(URL url, PasswordAuthentication authentication) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) url.openConnection();
		if (authentication != null)
			connection.setRequestProperty("Authorization", getAuthorizationValue(authentication));
		connection.setConnectTimeout(connectionTimeoutMs);
		connection.setReadTimeout(readTimeoutMs);
		return connection;
	}

	/**
	 * Joins user and password with a colon, encodes UTF-8 as base64: user "a", password "b" gives
	 * "a:b" and "Basic YTpi".
	 */
	private static String getAuthorizationValue(PasswordAuthentication authentication) {
		StringBuilder credentials = new StringBuilder(authentication.getUserName());
		credentials.append(':');
		credentials.append(authentication.getPassword());
		return "Basic " + BaseEncoding.base64().encode(credentials.toString().getBytes(Charsets.UTF_8));
	}

	private static void addCompressionHeader(HttpURLConnection connection) {
		connection.setRequestProperty("Accept-Encoding", "gzip");
	}

	private static InputStream getInputStream(HttpURLConnection connection) throws IOException {
		InputStream in = connection.getInputStream();
		// Compared case-insensitively; a missing or other encoding returns the raw stream.
		return "gzip".equalsIgnoreCase(connection.getContentEncoding()) ? new GZIPInputStream(in) : in;
	}

	private static void checkProtocol(URL url) {
		// A prefix test, so both "http" and "https" pass.
		Preconditions.checkArgument(url.getProtocol().startsWith("http"), "unsupported protocol");
	}

	private static void checkResponseCode(HttpURLConnection connection) throws IOException, HttpException {
		int responseCode = connection.getResponseCode();
		// Any 2xx is accepted, including 206 for a ranged request.
		if (responseCode >= 200 && responseCode <= 299)
			return;
		throw new HttpException(responseCode);
	}
}
