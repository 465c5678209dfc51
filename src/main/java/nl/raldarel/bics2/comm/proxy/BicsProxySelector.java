package nl.raldarel.bics2.comm.proxy;

import com.google.common.base.Strings;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import nl.raldarel.bics2.common.component.config.IProxyServerProperties;
import nl.raldarel.bics2.common.component.config.IProxyServerProperties.IProxyServerSettings;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A ProxySelector (as in {@link java.net}) that uses BICS2 proxy server settings.
 *
 */
public final class BicsProxySelector extends ProxySelector {

    /** The {@link Logger}. */
    private static final Logger LOG = LoggerFactory.getLogger(BicsProxySelector.class);

    /** The HTTP server settings. */
    private final IProxyServerSettings httpSettings;

    /** The HTTPS server settings. */
    private final IProxyServerSettings httpsSettings;

    /** 
     * Creates a new {@link BicsProxySelector}.
     *
     * @param proxySettings the proxy server settings used to determine which proxy server to use
     */
    public BicsProxySelector(IProxyServerProperties proxySettings) {
        this.httpSettings = proxySettings.getHttp();
        this.httpsSettings = proxySettings.getHttps();
    }

    @Override
    public List<Proxy> select(URI uri) {
        LOG.debug("Selecting proxy for {}", uri);
        // The scheme is compared case-insensitively; a URI without a scheme falls through to a
        // direct connection.
        if ("http".equalsIgnoreCase(uri.getScheme())) {
            Proxy proxy = proxyFor(httpSettings, 80);
            log(uri, proxy);
            return List.of(proxy);
        }
        if ("https".equalsIgnoreCase(uri.getScheme())) {
            Proxy proxy = proxyFor(httpsSettings, 443);
            log(uri, proxy);
            return List.of(proxy);
        }
        // Every other scheme connects directly, never through the configured proxies.
        return List.of(Proxy.NO_PROXY);
    }
 
    /**
     * Nothing is marked bad, so the next select returns the same proxy again.
     */
    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        // Failed connections are not acted upon
    }

    private static void log(URI uri, Proxy proxy) {
        // Direct connections are logged only by the debug line in select.
        if (proxy.type() != Proxy.Type.DIRECT) {
            LOG.info("Using proxy {} for {}", proxy, uri);
        }
    }

    private static Proxy proxyFor(IProxyServerSettings settings, int defaultPort) {
        // A null or empty host turns the proxy off for that scheme only.
        if (Strings.isNullOrEmpty(settings.getHost())) {
            return Proxy.NO_PROXY;
        }
        // Port 0 means unset; for example an HTTPS proxy with port 0 uses 443.
        int port = settings.getPort() == 0 ? defaultPort : settings.getPort();
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(settings.getHost(), port));
    }

}
