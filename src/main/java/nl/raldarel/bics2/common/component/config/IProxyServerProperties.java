package nl.raldarel.bics2.common.component.config;

/** The proxy servers to use for outgoing HTTP and HTTPS connections. */
public interface IProxyServerProperties {

    /** @return the proxy for HTTP */
    IProxyServerSettings getHttp();

    /** @return the proxy for HTTPS */
    IProxyServerSettings getHttps();

    /** One proxy server; an empty host means no proxy. */
    interface IProxyServerSettings {

        /**
         * Empty means no proxy is used for this protocol, whatever the port, username and password
         * hold.
         */
        String getHost();

        /** @return the port, or 0 for the protocol's default */
        int getPort();

        String getUsername();

        String getPassword();
    }
}
