package nl.raldarel.bics2.common.access.comm;

import com.google.common.base.Strings;
import com.google.common.net.HostAndPort;

import nl.raldarel.bics2.common.access.config.type.IConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

/**
 * Het adres van een mailserver.
 */
public final class ServerAddress implements IConfig {

    @ScomDoc("De hostnaam van de server.")
    private String host;

    @ScomDoc("Het poortnummer van de server.")
    private int port;

    @ScomDoc("Of de verbinding met SSL/TLS beveiligd wordt.")
    private boolean secure;

    /**
     * @param host de hostnaam
     * @param port het poortnummer
     * @param secure of de verbinding beveiligd wordt
     */
    public ServerAddress(String host, int port, boolean secure) {
        this.host = host;
        this.port = port;
        this.secure = secure;
    }

    public HostAndPort toHostAndPort() {
        // Guava rejects a port outside 0 to 65535 here, but it accepts 0 and does not check the
        // host; call isValid first.
        return HostAndPort.fromParts(host, port);
    }

    public boolean isSecure() {
        return secure;
    }

    /**
     * @return {@code true} als een hostnaam en een geldig poortnummer zijn ingesteld
     */
    public boolean isValid() {
        // A port of 0 counts as unset, so a default or missing port makes the address invalid.
        return !Strings.isNullOrEmpty(host) && port > 0 && port <= 65535;
    }
}
