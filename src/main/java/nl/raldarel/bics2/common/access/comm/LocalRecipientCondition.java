package nl.raldarel.bics2.common.access.comm;

import nl.raldarel.bics2.common.access.config.type.IConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

/**
 * Een voorwaarde op de route voor een lokale extra ontvanger.
 */
public final class LocalRecipientCondition implements IConfig {

    /** Het punt van de route waarop de voorwaarde gecontroleerd wordt. */
    public enum ELocationType {
        DEPARTURE,
        DESTINATION,
        VIA_POINT
    }

    /**
     * Defaults to DESTINATION when no point is configured.
     */
    @ScomDoc("Het punt van de route: DEPARTURE, DESTINATION of VIA_POINT.")
    private ELocationType locationType = ELocationType.DESTINATION;

    /**
     * Prefix match: the ISRS code of the chosen location must start with this value.
     */
    @ScomDoc("Het begin van de ISRS-code waarmee de locatie moet beginnen.")
    private String isrsPart = "";

    public ELocationType getLocationType() {
        return locationType;
    }

    public String getIsrsPart() {
        return isrsPart;
    }
}
