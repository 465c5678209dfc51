package nl.raldarel.bics2.common.entity.compound;

import com.google.common.collect.ImmutableList;

import java.util.List;

import nl.raldarel.bics2.common.entity.file.CargoVoyage;
import nl.raldarel.bics2.common.entity.file.GoodItem;
import nl.raldarel.bics2.common.entity.file.Vessel;
import nl.raldarel.bics2.common.entity.file.VoyageFile;
import nl.raldarel.bics2.common.entity.file.Waypoint;

/** A cargo voyage with its voyage file, convoy and consignments: everything an ERINOT reports. */
public final class CPCargoVoyage {

    private final CargoVoyage cargoVoyage;
    private final VoyageFile file;
    private final CPConvoy convoy;
    private final List<CPConsignment> consignments;

    public CPCargoVoyage(CargoVoyage cargoVoyage, VoyageFile file, CPConvoy convoy, List<CPConsignment> consignments) {
        this.cargoVoyage = cargoVoyage;
        this.file = file;
        this.convoy = convoy;
        // Copied into an immutable list, so later changes to the given list do not show; a null
        // list or null element throws NullPointerException.
        this.consignments = ImmutableList.copyOf(consignments);
    }

    public CargoVoyage entity() {
        return cargoVoyage;
    }

    public VoyageFile getFile() {
        return file;
    }

    public CPConvoy getCPConvoy() {
        return convoy;
    }

    public List<CPConsignment> getConsignments() {
        return consignments;
    }

    public String getCommonAccessReference() {
        return file.getCommonAccessReference();
    }

    /** @return the vessel that gives the convoy its name, or null if there is none */
    public Vessel namingVessel() {
        return convoy.namingVessel();
    }

    /** @return the first waypoint of the file, or null if there is none */
    public Waypoint getOrigin() {
        List<Waypoint> waypoints = file.getWaypoints();
        return waypoints.isEmpty() ? null : waypoints.get(0);
    }

    /** @return the last waypoint of the file, or null if there are fewer than two */
    public Waypoint getDestination() {
        List<Waypoint> waypoints = file.getWaypoints();
        // With a single waypoint, that waypoint is the origin only, so there is no destination.
        return waypoints.size() < 2 ? null : waypoints.get(waypoints.size() - 1);
    }

    /** @return the waypoints between origin and destination */
    public List<Waypoint> getPassagePoints() {
        List<Waypoint> waypoints = file.getWaypoints();
        // The result is a view on the file's list, not a copy; with two waypoints there is nothing
        // between origin and destination.
        return waypoints.size() < 3 ? List.of() : waypoints.subList(1, waypoints.size() - 1);
    }

    /** @return the gross weight of all goods on board in metric tons, rounded up */
    public int getTonnage() {
        // Summed as a long over the goods of all consignments.
        long weightKg = consignments.stream().flatMap(consignment -> consignment.getGoodItems().stream())
                .mapToLong(GoodItem::getGrossWeightKg).sum();
        // Rounds up to whole tons: 1 kg and 1000 kg both give 1, 1001 kg gives 2, and no goods
        // give 0.
        return (int) ((weightKg + 999) / 1000);
    }
}
