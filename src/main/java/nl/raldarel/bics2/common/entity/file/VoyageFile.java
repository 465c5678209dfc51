package nl.raldarel.bics2.common.entity.file;

import java.util.ArrayList;
import java.util.List;

/** A voyage file: the waypoints of the voyage (origin first, destination last) and its common access reference. */
public class VoyageFile {

    private String commonAccessReference;
    /**
     * Order is meaningful: the first waypoint is the origin and the last the destination, so a
     * list of one is both.
     */
    private List<Waypoint> waypoints = new ArrayList<>();

    public String getCommonAccessReference() {
        return commonAccessReference;
    }

    public void setCommonAccessReference(String commonAccessReference) {
        this.commonAccessReference = commonAccessReference;
    }

    public List<Waypoint> getWaypoints() {
        return waypoints;
    }

    public void setWaypoints(List<Waypoint> waypoints) {
        this.waypoints = waypoints;
    }
}
