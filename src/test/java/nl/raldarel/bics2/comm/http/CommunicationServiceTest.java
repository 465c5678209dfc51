/*
 * Runs the communication layer's download against two local HttpServer instances: a file server on
 * port 18190 that serves /reference.dat and a proxy on port 18191 that asks for Basic credentials
 * and forwards to it. Both servers live for the whole class and record the headers of each
 * request, so each test checks which server was asked, how often and with which credentials. The
 * tests cover a direct download, checksum and HTTP errors, a stopped service and a download
 * through a configured proxy.
 */
package nl.raldarel.bics2.comm.http;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.hash.HashCode;
import com.google.common.hash.Hashing;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

import nl.raldarel.bics2.comm.CommunicationLayer;
import nl.raldarel.bics2.comm.host.CommunicationLayerMain;
import nl.raldarel.bics2.comm.host.TestProgram;
import nl.raldarel.bics2.comm.proxy.BicsProxySelector;
import nl.raldarel.bics2.common.access.comm.DownloadException;
import nl.raldarel.bics2.common.access.comm.DownloadResult;
import nl.raldarel.bics2.common.access.comm.ICommunicationService;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommunicationServiceTest {

    /**
     * 19 ASCII bytes repeated 5000 times give a 95,000-byte body; MD5 is the sum a download must
     * match when it is passed in.
     */
    private static final byte[] FILE = "ERINOT voyage 4711;".repeat(5000).getBytes(StandardCharsets.UTF_8);

    private static final HashCode MD5 = Hashing.md5().hashBytes(FILE);

    /** The request headers the file server and the proxy received. */
    private static final List<Headers> FILE_REQUESTS = new CopyOnWriteArrayList<>();

    /**
     * Copy-on-write lists, because the servers add to them from their own threads while the test
     * thread reads them.
     */
    private static final List<Headers> PROXY_REQUESTS = new CopyOnWriteArrayList<>();

    private static HttpServer files;

    private static HttpServer proxy;

    @BeforeAll
    static void startServers() throws IOException {
        files = HttpServer.create(new InetSocketAddress("localhost", 18190), 0);
        files.createContext("/", exchange -> {
            FILE_REQUESTS.add(exchange.getRequestHeaders());
            byte[] body = FILE;
            // Only an Accept-Encoding of exactly "gzip" gets a compressed body, marked with
            // Content-Encoding; a list such as "gzip, deflate" gets the plain bytes.
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Accept-Encoding"))) { // compressed when asked
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                    out.write(FILE);
                }
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                body = zipped.toByteArray();
            }
            reply(exchange, "/reference.dat".equals(exchange.getRequestURI().getPath()) ? 200 : 404, body);
        });
        files.start();
        // An HTTP proxy that asks for its credentials and then forwards the request, adding an X-Forwarded-By header.
        proxy = HttpServer.create(new InetSocketAddress("localhost", 18191), 0);
        proxy.createContext("/", exchange -> {
            PROXY_REQUESTS.add(exchange.getRequestHeaders());
            // Without the expected Proxy-Authorization header the proxy answers 407 with a Basic
            // challenge, so the client has to retry with credentials; this is why the proxy test
            // expects two proxy requests.
            if (!basic("proxyuser", "proxypass").equals(exchange.getRequestHeaders().getFirst("Proxy-Authorization"))) {
                exchange.getResponseHeaders().set("Proxy-Authenticate", "Basic realm=\"proxy\"");
                reply(exchange, 407, null);
                return;
            }
            // A proxied request carries the absolute URL, which is opened with NO_PROXY so the
            // forward does not go back through whatever default proxy selector is set; the added
            // X-Forwarded-By header lets the file server's record show it came through the proxy.
            HttpURLConnection forward = (HttpURLConnection) exchange.getRequestURI().toURL().openConnection(Proxy.NO_PROXY);
            forward.setRequestProperty("X-Forwarded-By", "test-proxy");
            try (InputStream in = forward.getInputStream()) {
                reply(exchange, forward.getResponseCode(), in.readAllBytes());
            }
        });
        proxy.start();
    }

    @BeforeEach
    void clearRequests() {
        FILE_REQUESTS.clear();
        PROXY_REQUESTS.clear();
    }

    @AfterAll
    static void stopServers() {
        files.stop(0);
        proxy.stop(0);
    }

    @Test
    void downloadsTheFileDirectlyWithoutProxySettings(@TempDir final Path dir) throws Exception {
        // Each test uses its own SOAP port so the programs do not clash; "{}" leaves the settings
        // without a proxy.
        try (CommunicationLayerMain program = TestProgram.start(dir, 18192, "{}")) {
            ICommunicationService service = program.getInjector().getInstance(ICommunicationService.class);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DownloadResult result = service.startDownload(url("reference.dat"), null, out, MD5);
            assertTrue(result.isComplete());
            assertEquals(FILE.length, result.getBytesWritten());
            assertArrayEquals(FILE, out.toByteArray());
            // Without proxy settings no BicsProxySelector is installed; the proxy test puts the
            // previous default back in its finally block so this check does not see a leftover.
            assertFalse(ProxySelector.getDefault() instanceof BicsProxySelector);
            assertEquals(1, FILE_REQUESTS.size());
            assertNull(FILE_REQUESTS.get(0).getFirst("X-Forwarded-By"));
            assertNull(FILE_REQUESTS.get(0).getFirst("Authorization"));
            assertTrue(PROXY_REQUESTS.isEmpty());
        }
    }

    @Test
    void checksSumAndAnswerSendsCredentialsAndRefusesAfterStop(@TempDir final Path dir) throws Exception {
        try (CommunicationLayerMain program = TestProgram.start(dir, 18193, "{}")) {
            ICommunicationService service = program.getInjector().getInstance(ICommunicationService.class);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DownloadResult result = service.startDownload(url("reference.dat"),
                    new PasswordAuthentication("skipper", "secret".toCharArray()), out, null);
            assertTrue(result.isComplete());
            assertEquals(FILE.length, result.getBytesWritten());
            // Credentials passed to startDownload reach the file server as a Basic Authorization
            // header, "skipper:secret" Base64-encoded.
            assertEquals(basic("skipper", "secret"), FILE_REQUESTS.get(0).getFirst("Authorization"));

            // An MD5 of other data makes the download fail with a message naming the actual and
            // the expected sum.
            HashCode wrong = Hashing.md5().hashString("other", StandardCharsets.UTF_8);
            DownloadException mismatch = assertThrows(DownloadException.class,
                    () -> service.startDownload(url("reference.dat"), null, new ByteArrayOutputStream(), wrong));
            assertEquals("MD5 sum for download is " + MD5 + ", expected " + wrong, mismatch.getMessage());

            DownloadException missing = assertThrows(DownloadException.class,
                    () -> service.startDownload(url("missing.dat"), null, new ByteArrayOutputStream(), null));
            assertEquals("download failed with HTTP error 404", missing.getMessage());

            // After the service stops, startDownload returns DownloadResult.NONE without a
            // request: the file server count stays at 3, from the good, the mismatched and the
            // missing download.
            program.getInjector().getInstance(CommunicationLayer.class).stopCommunicationService();
            assertSame(DownloadResult.NONE, service.startDownload(url("reference.dat"), null, out, MD5));
            assertEquals(3, FILE_REQUESTS.size());
        }
    }

    @Test
    void downloadsThroughTheConfiguredProxyWithItsCredentials(@TempDir final Path dir) throws Exception {
        // The program may install a process-wide proxy selector and authenticator, so both are
        // saved here and restored in finally for the other tests.
        ProxySelector originalSelector = ProxySelector.getDefault();
        Authenticator originalAuthenticator = Authenticator.getDefault();
        // The override merges into the host group field by field, so soapBaseUrl and dataFolder
        // from TestProgram stay and only proxy is added.
        try (CommunicationLayerMain program = TestProgram.start(dir, 18194, "{\"host\": {\"proxy\": {\"http\": "
                + "{\"host\": \"localhost\", \"port\": 18191, \"username\": \"proxyuser\", \"password\": \"proxypass\"}}}}")) {
            ICommunicationService service = program.getInjector().getInstance(ICommunicationService.class);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DownloadResult result = service.startDownload(url("reference.dat"), null, out, MD5);
            assertTrue(result.isComplete());
            assertArrayEquals(FILE, out.toByteArray());
            // Two proxy requests: the first without credentials, answered 407, then the retry
            // carrying "proxyuser:proxypass"; the file server sees one forwarded request.
            assertEquals(2, PROXY_REQUESTS.size());
            assertNull(PROXY_REQUESTS.get(0).getFirst("Proxy-Authorization"));
            assertEquals(basic("proxyuser", "proxypass"), PROXY_REQUESTS.get(1).getFirst("Proxy-Authorization"));
            assertEquals(1, FILE_REQUESTS.size());
            assertEquals("test-proxy", FILE_REQUESTS.get(0).getFirst("X-Forwarded-By"));
        } finally {
            ProxySelector.setDefault(originalSelector);
            Authenticator.setDefault(originalAuthenticator);
        }
    }

    private static URL url(final String file) throws IOException {
        return new URL("http://localhost:18190/" + file);
    }

    private static String basic(final String user, final String password) {
        return "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(final HttpExchange exchange, final int status, final byte[] body) throws IOException {
        // A length of -1 tells HttpServer there is no body, as in the 407 answer; close ends the
        // exchange in both cases.
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }
}
