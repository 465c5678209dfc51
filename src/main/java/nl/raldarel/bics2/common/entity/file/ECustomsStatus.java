package nl.raldarel.bics2.common.entity.file;

/** Customs status of goods: Union goods, non-Union goods, or goods from a free zone. */
public enum ECustomsStatus {
    /**
     * COMMUN_GOODS is spelled as it stands; valueOf() must match this exact name.
     */
    COMMUN_GOODS,
    OTHER_GOODS,
    FREEZONE
}
