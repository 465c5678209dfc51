/*
 * Global SMTP setting holding the host name that the sending system announces in the HELO/EHLO
 * greeting, defaulting to "localhost".
 */
package nl.raldarel.bics2.comm.config;

import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.IGlobalConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

/**
 * De globale configuratie voor de Smtp service.
 * 
 * 
 */
@GroupConfig("cl_smtp_config")
public final class SmtpGlobalConfig implements IGlobalConfig {

    /**
     * Replace the default with the system's fully qualified domain name, because nothing here
     * checks the format and the setter stores any value.
     */
    @ScomDoc("De volledige domeinnaam van het verzendende systeem wat gebruikt word voor het HELO/EHLO commando. Moet voldoen aan formaat gesteld in RFC921.")
    private String heloName = "localhost";

    public String getHeloName() {
        return heloName;
    }

    public void setHeloName(String aHeloName) {
        heloName = aHeloName;
    }
    
}
