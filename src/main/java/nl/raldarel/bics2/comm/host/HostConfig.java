/*
 * Holds the host settings as the configuration group named host. Fields start at the defaults
 * shown and are replaced by whatever the settings object gives. The nested ProxyProperties and
 * ProxyServer classes hold the proxy section, and all values are only read through getters.
 */
package nl.raldarel.bics2.comm.host;

import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.IGlobalConfig;
import nl.raldarel.bics2.common.component.config.IProxyServerProperties;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

/**
 * The settings of the program that hosts the communication layer.
 */
@GroupConfig("host")
public final class HostConfig implements IGlobalConfig {

    /**
     * SOAP service addresses are built as this URL, a slash, the service id and an optional extra
     * path.
     */
    @ScomDoc("The base URL at which the SOAP services are published.")
    private String soapBaseUrl = "http://localhost:8090/bics2";

    /**
     * A relative path resolves against the working directory. The folder is created at start and
     * holds the database file and communication.log.
     */
    @ScomDoc("The folder of the database and the communication log.")
    private String dataFolder = "bics2-data";

    /**
     * An empty or null value selects the bundled reference data resource.
     */
    @ScomDoc("The reference data file (providers, reporting points, sender address); empty: the built-in one.")
    private String referenceDataFile = "";

    /**
     * Stays null when the settings have no proxy object, and that null is what the injector
     * provides for IProxyServerProperties.
     */
    @ScomDoc("The proxy servers for outgoing connections; none when absent.")
    private ProxyProperties proxy;

    public String getSoapBaseUrl() {
        return soapBaseUrl;
    }

    public String getDataFolder() {
        return dataFolder;
    }

    public String getReferenceDataFile() {
        return referenceDataFile;
    }

    public ProxyProperties getProxy() {
        return proxy;
    }

    /** Proxy servers from the settings. */
    public static final class ProxyProperties implements IProxyServerProperties {

        /**
         * Both servers exist even when the proxy object gives only one; the missing one keeps
         * ProxyServer's defaults.
         */
        private ProxyServer http = new ProxyServer();

        private ProxyServer https = new ProxyServer();

        @Override
        public IProxyServerSettings getHttp() {
            return http;
        }

        @Override
        public IProxyServerSettings getHttps() {
            return https;
        }
    }

    /** One proxy server from the settings. */
    public static final class ProxyServer implements IProxyServerProperties.IProxyServerSettings {

        /**
         * A server left out of the settings keeps these values: empty host, user name and
         * password, and port 0.
         */
        private String host = "";

        private int port;

        private String username = "";

        private String password = "";

        @Override
        public String getHost() {
            return host;
        }

        @Override
        public int getPort() {
            return port;
        }

        @Override
        public String getUsername() {
            return username;
        }

        @Override
        public String getPassword() {
            return password;
        }
    }
}
