package nl.raldarel.bics2.common.entity.file;

import nl.raldarel.bics2.common.entity.refdata.Location;

/** The person list of a voyage file (crew, passengers or stowaways), reported in a PAXLST. */
public class PersonExtension extends ReportingUnitEntity {

    /**
     * One type per list, so the crew, passengers and stowaways of a voyage need separate lists.
     */
    private EPersonType personType;
    private Location lastPortOfCall;

    public EPersonType getPersonType() {
        return personType;
    }

    public void setPersonType(EPersonType personType) {
        this.personType = personType;
    }

    public Location getLastPortOfCall() {
        return lastPortOfCall;
    }

    public void setLastPortOfCall(Location lastPortOfCall) {
        this.lastPortOfCall = lastPortOfCall;
    }
}
