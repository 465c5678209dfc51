/*
 * Downloads a file over HTTP into a caller-supplied stream while computing its MD5, and verifies
 * that checksum when one is expected. Each download reads the current download timeouts from
 * configuration and builds a fresh HttpClient. Threads running a download register themselves in a
 * shared set so that stop() can interrupt them. Once stopped, later calls return
 * DownloadResult.NONE without connecting.
 */
package nl.raldarel.bics2.comm.http;

import com.google.common.hash.HashCode;
import com.google.common.io.CountingOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.PasswordAuthentication;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

import nl.raldarel.bics2.comm.config.DownloadConfig;
import nl.raldarel.bics2.common.access.comm.DownloadException;
import nl.raldarel.bics2.common.access.comm.DownloadResult;
import nl.raldarel.bics2.common.access.comm.ICommunicationService;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.technolution.core.Log;

import org.slf4j.Logger;

@Singleton
public final class CommunicationService implements ICommunicationService {
	private static final Logger LOG = Log.getLogger();
	private final IConfigQueryService configDataService;
	/**
	 * Threads currently inside startDownload; every access synchronizes on the set itself, since
	 * stop() runs on another thread.
	 */
	private final Set<Thread> threads = new HashSet<>();
	/**
	 * Volatile so a stop() on one thread is seen by the check at the start of startDownload on
	 * another.
	 */
	private volatile boolean stopped;

	@Inject
	public CommunicationService(IConfigQueryService configDataService) {
		this.configDataService = configDataService;
	}

	/**
	 * Sets the flag first, then interrupts the registered threads so blocking work in progress can
	 * be cut short.
	 */
	public void stop() {
		stopped = true;
		synchronized (threads) {
			for (Thread thread : threads)
				thread.interrupt();
		}
	}

	@Override
	public DownloadResult startDownload(URL url, PasswordAuthentication authentication, OutputStream out, HashCode expectedMd5sum) throws IOException, DownloadException {
		if (stopped)
			return DownloadResult.NONE;
		HttpClient client = createHttpClient(configDataService.getGlobalConfig(DownloadConfig.class));
		LOG.info("Start downloading {}", url);
		try {
			// Registered before the connection opens, so a stop during connect or transfer can
			// interrupt it; the finally removes it even on failure.
			addCurrentThread();
			try (InputStream in = client.getContent(url, authentication)) {
				return download(in, out, expectedMd5sum);
			} finally {
				removeCurrentThread();
			}
		} catch (HttpException e) {
			// Only HTTP status failures become DownloadException; other IOExceptions propagate
			// unchanged.
			throw new DownloadException("download failed with HTTP error " + e.getResponseCode(), e);
		}
	}

	/**
	 * Bytes pass through the digest as they are copied, so the checksum costs no second read;
	 * closing cout also closes the caller's out.
	 */
	private DownloadResult download(InputStream in, OutputStream out, HashCode expectedMd5sum) throws IOException, DownloadException {
		MessageDigest digest = initMd5Digest();
		try (
				CountingOutputStream cout = new CountingOutputStream(out);
				DigestInputStream din = new DigestInputStream(in, digest)
		) {
			try {
				din.transferTo(cout);
			} catch (IOException e) {
				LOG.debug("Download failed", e);
				return new DownloadResult(false, cout.getCount());
			}
			HashCode actualMd5sum = HashCode.fromBytes(digest.digest());
			// A null expected sum skips verification; a mismatch throws even though all bytes were
			// written.
			if (expectedMd5sum != null && !expectedMd5sum.equals(actualMd5sum))
				throw new DownloadException("MD5 sum for download is " + actualMd5sum + ", expected " + expectedMd5sum);
			return new DownloadResult(true, cout.getCount());
		}
	}

	private MessageDigest initMd5Digest() throws DownloadException {
		try {
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new DownloadException("Unsupported digest", e);
		}
	}

	/**
	 * Converts the configured durations to int milliseconds, as HttpURLConnection requires.
	 */
	private static HttpClient createHttpClient(DownloadConfig config) {
		return new HttpClient((int) config.getConnectionTimeout().getMillis(),
				(int) config.getReadTimeout().getMillis());
	}

	private void addCurrentThread() {
		synchronized (threads) {
			threads.add(Thread.currentThread());
		}
	}

	private void removeCurrentThread() {
		synchronized (threads) {
			threads.remove(Thread.currentThread());
		}
	}
}
