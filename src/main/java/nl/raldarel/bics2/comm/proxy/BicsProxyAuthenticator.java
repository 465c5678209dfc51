package nl.raldarel.bics2.comm.proxy;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

import nl.raldarel.bics2.common.component.config.IProxyServerProperties;
import nl.raldarel.bics2.common.component.config.IProxyServerProperties.IProxyServerSettings;

/**
 * An Authenticator (as in {@link java.net}) that uses BICS2 proxy server credentials.
 *
 */
public final class BicsProxyAuthenticator extends Authenticator {

    /** The HTTP server settings. */
    private final IProxyServerSettings httpSettings;

    /** The HTTPS server settings. */
    private final IProxyServerSettings httpsSettings;

    /**
     * Creates a new {@link BicsProxyAuthenticator}.
     *
     * @param proxySettings the configuration settings for the proxy server
     */
    public BicsProxyAuthenticator(IProxyServerProperties proxySettings) {
        this.httpSettings = proxySettings.getHttp();
        this.httpsSettings = proxySettings.getHttps();
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        // Only proxy challenges are answered; server authentication requests get no credentials
        // from here.
        if (getRequestorType() != RequestorType.PROXY) {
            return null;
        }
        if ("http".equalsIgnoreCase(getRequestingProtocol())) {
            return newPasswordAuthentication(httpSettings);
        }
        if ("https".equalsIgnoreCase(getRequestingProtocol())) {
            return newPasswordAuthentication(httpsSettings);
        }
        // Any protocol other than http or https gets no proxy credentials.
        return null;
    }

    private static PasswordAuthentication newPasswordAuthentication(IProxyServerSettings settings) {
        // A null password from the settings fails here with a NullPointerException.
        return new PasswordAuthentication(settings.getUsername(), settings.getPassword().toCharArray());
    }

}
