/*
 * Local configuration group, stored under the name bics2_uuid, that holds this installation's
 * identification as text.
 */
package nl.raldarel.bics2.common.config;

import java.util.UUID;

import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.ILocalConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

/**
 * The unique identification of this BICS2 installation.
 */
@GroupConfig("bics2_uuid")
public final class Bics2Uuid implements ILocalConfig {

    /**
     * Each new instance draws a fresh random UUID in its 36-character text form, so only a value
     * held in the settings keeps the identification the same.
     */
    @ScomDoc("De unieke identificatie van deze installatie; wordt bij de registratie van sleutels meegestuurd.")
    private String uuid = UUID.randomUUID().toString();

    public String getUuid() {
        return uuid;
    }
}
