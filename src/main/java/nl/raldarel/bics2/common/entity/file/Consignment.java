/*
 * Mutable entity for one consignment: its cargo status, its loading and discharge locations with
 * their Joda DateTime moments, and its sender and recipient addresses. Every field is null until
 * set. CPConsignment pairs it with its goods.
 */
package nl.raldarel.bics2.common.entity.file;

import nl.raldarel.bics2.common.entity.personal.Address;
import nl.raldarel.bics2.common.entity.refdata.Location;

import org.joda.time.DateTime;

/** A consignment of a cargo voyage: where and when it is loaded and discharged, and by and for whom. */
public class Consignment {

    /**
     * Typed ECargoStatus although it is named handling; getHandling and setHandling read and write
     * it.
     */
    private ECargoStatus handling;
    private Location loadingLocation;
    /**
     * The setters store values as given. A discharge time earlier than the loading time is kept
     * unchanged, because no order is checked here.
     */
    private DateTime loadingDateTime;
    private Location dischargeLocation;
    private DateTime dischargeDateTime;
    /**
     * These addresses belong to this consignment and are separate from the invoice address on
     * CargoVoyage.
     */
    private Address senderAddress;
    private Address recipientAddress;

    public ECargoStatus getHandling() {
        return handling;
    }

    public void setHandling(ECargoStatus handling) {
        this.handling = handling;
    }

    public Location getLoadingLocation() {
        return loadingLocation;
    }

    public void setLoadingLocation(Location loadingLocation) {
        this.loadingLocation = loadingLocation;
    }

    public DateTime getLoadingDateTime() {
        return loadingDateTime;
    }

    public void setLoadingDateTime(DateTime loadingDateTime) {
        this.loadingDateTime = loadingDateTime;
    }

    public Location getDischargeLocation() {
        return dischargeLocation;
    }

    public void setDischargeLocation(Location dischargeLocation) {
        this.dischargeLocation = dischargeLocation;
    }

    public DateTime getDischargeDateTime() {
        return dischargeDateTime;
    }

    public void setDischargeDateTime(DateTime dischargeDateTime) {
        this.dischargeDateTime = dischargeDateTime;
    }

    public Address getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(Address senderAddress) {
        this.senderAddress = senderAddress;
    }

    public Address getRecipientAddress() {
        return recipientAddress;
    }

    public void setRecipientAddress(Address recipientAddress) {
        this.recipientAddress = recipientAddress;
    }
}
