package nl.raldarel.bics2.common.entity.compound;

import com.google.common.collect.ImmutableList;

import java.util.List;

import nl.raldarel.bics2.common.convoy.ConvoyDimensions;
import nl.raldarel.bics2.common.entity.file.Vessel;
import nl.raldarel.bics2.common.entity.refdata.VesselType;

/** The convoy of a voyage: its type, its vessels and its outer dimensions. */
public final class CPConvoy {

    private final VesselType convoyType;
    private final List<Vessel> vessels;
    private final ConvoyDimensions dimensions;

    public CPConvoy(VesselType convoyType, List<Vessel> vessels, ConvoyDimensions dimensions) {
        this.convoyType = convoyType;
        // Copied into an immutable list that keeps the given order; that order decides
        // namingVessel when more than one vessel is the naming hull.
        this.vessels = ImmutableList.copyOf(vessels);
        this.dimensions = dimensions;
    }

    public VesselType getConvoyType() {
        return convoyType;
    }

    public List<Vessel> getVessels() {
        return vessels;
    }

    public ConvoyDimensions getDimensions() {
        return dimensions;
    }

    public boolean isSingleVessel() {
        // An empty convoy does not count as a single vessel.
        return vessels.size() == 1;
    }

    /** @return the vessel that gives the convoy its name, or null if there is none */
    public Vessel namingVessel() {
        // The first vessel marked as naming hull wins; when none is marked, the result is null,
        // even for a single vessel.
        return vessels.stream().filter(Vessel::isNamingHull).findFirst().orElse(null);
    }
}
