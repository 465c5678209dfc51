package nl.raldarel.bics2.common.entity.file;

import nl.raldarel.bics2.common.entity.refdata.Location;

import org.joda.time.DateTime;

/** A place on the route of a voyage with its estimated times of arrival and departure. */
public class Waypoint {

    private Location location;
    /**
     * ETA and ETD are separate fields, so a place can have an arrival, a departure, or both.
     */
    private DateTime eta;
    private DateTime etd;

    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    public DateTime getEta() {
        return eta;
    }

    public void setEta(DateTime eta) {
        this.eta = eta;
    }

    public DateTime getEtd() {
        return etd;
    }

    public void setEtd(DateTime etd) {
        this.etd = etd;
    }
}
