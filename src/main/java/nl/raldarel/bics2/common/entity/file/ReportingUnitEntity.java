package nl.raldarel.bics2.common.entity.file;

import java.util.ArrayList;
import java.util.List;

/** A unit of a voyage file that is reported in one message (cargo voyage or person list). */
public abstract class ReportingUnitEntity {

    private String number;
    /**
     * Starts as an empty list, not null. The getter hands out this list itself, so changes to it
     * change the entity.
     */
    private List<String> ccEmailAddresses = new ArrayList<>();

    /** @return the voyage number */
    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /** @return the mail addresses that get a copy of the message */
    public List<String> getCcEmailAddresses() {
        return ccEmailAddresses;
    }

    public void setCcEmailAddresses(List<String> ccEmailAddresses) {
        this.ccEmailAddresses = ccEmailAddresses;
    }
}
