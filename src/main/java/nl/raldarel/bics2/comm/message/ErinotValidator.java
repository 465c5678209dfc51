/*
 * Checks that a cargo voyage and a sender address carry every field an ERINOT message needs. A
 * failure is reported as a ValidationException carrying an ECLError. For a voyage, the checks run
 * in a fixed order: vessels, convoy transport details, locations, departure and arrival times,
 * invoice address, then each consignment. Last comes the count of ERINOT consignments that the
 * generator's mapping would produce. Each check stops at its first failing field, so only one
 * error is reported per call.
 */
package nl.raldarel.bics2.comm.message;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.List;

import nl.raldarel.bics2.common.ValidationException;
import nl.raldarel.bics2.common.access.comm.ECLError;
import nl.raldarel.bics2.common.convoy.ConvoyDimensions;
import nl.raldarel.bics2.common.entity.compound.CPCargoVoyage;
import nl.raldarel.bics2.common.entity.compound.CPConsignment;
import nl.raldarel.bics2.common.entity.compound.CPConvoy;
import nl.raldarel.bics2.common.entity.file.CargoVoyage;
import nl.raldarel.bics2.common.entity.file.Consignment;
import nl.raldarel.bics2.common.entity.file.Container;
import nl.raldarel.bics2.common.entity.file.GoodItem;
import nl.raldarel.bics2.common.entity.file.Vessel;
import nl.raldarel.bics2.common.entity.personal.Address;
import nl.raldarel.bics2.common.entity.personal.Hull;

public final class ErinotValidator {

    /**
     * The convoy may hold at most 15 vessels; 15 passes and 16 fails.
     */
    private static final int MAX_NUM_VESSELS = 15;
    /**
     * This limit applies to ERINOT consignments after splitting, not to the voyage's own
     * consignments.
     */
    private static final int MAX_CONSIGNMENTS_PER_CARGOVOYAGE = 999;

    private ErinotValidator() {
    }

    public static void validate(CPCargoVoyage voyage) throws ValidationException {

        // Guava's checkNotNull throws NullPointerException, not ValidationException, when the
        // voyage has no entity.
        CargoVoyage cv = Preconditions.checkNotNull(voyage.entity());

        validateVessels(voyage);
        validateTransportDetails(voyage);
        validateLocations(voyage);

        // validateLocations has already run, so origin and destination have been checked before
        // their ETD and ETA are read here.
        checkPresent(voyage.getOrigin().getEtd(), ECLError.MISSING_DEPARTURE_TIME);
        checkPresent(voyage.getDestination().getEta(), ECLError.MISSING_ARRIVAL_TIME);

        // An invoice address is optional, but one that is present needs an organization.
        if (cv.getInvoiceAddress() != null) {
            checkPresent(cv.getInvoiceAddress().getOrganization(), ECLError.MISSING_INVOICE_ADDRESS_ORGANIZATION);
        }
        for (CPConsignment consignment : voyage.getConsignments()) {
            validateConsignment(consignment.entity(), consignment.getGoodItems());
        }
        // Counts after IErinotGenerator.mapToErinot, so splitting by container and into 99-item
        // chunks counts too. For example, one consignment with 250 items in a single container
        // already yields 3.
        validateConsignments(voyage.getConsignments());
    }

    /**
     * Both the identification and the organization of the sending party must be present; the
     * identification is checked first.
     */
    public static void validate(Address senderAddress) throws ValidationException {
        checkPresent(senderAddress.getIdentification(), ECLError.MISSING_PARTY_IDENTIFICATION);
        checkPresent(senderAddress.getOrganization(), ECLError.MISSING_PARTY_NAME);
    }

    private static void validateConsignments(Collection<CPConsignment> consignments) throws ValidationException {
        List<ErinotConsignment> eriConsignments = IErinotGenerator.mapToErinot(consignments);
        if (eriConsignments.size() > MAX_CONSIGNMENTS_PER_CARGOVOYAGE) {
            throw new ValidationException(ECLError.TOO_MANY_CONSIGNMENTS,
                    "Found " + eriConsignments.size() + " erinot consignments, at most 999 are allowed.");
        }
    }

    private static void validateVessels(CPCargoVoyage voyage) throws ValidationException {
        // checkPresent returns the value it checked, so the naming vessel can be used directly for
        // the nationality check.
        Vessel namingVessel = checkPresent(voyage.namingVessel(), ECLError.MISSING_NAMING_VESSEL);
        checkPresent(namingVessel.getNationality(), ECLError.MISSING_NATIONALITY);
        List<Vessel> vessels = voyage.getCPConvoy().getVessels();
        if (vessels.size() > MAX_NUM_VESSELS) {
            throw new ValidationException(ECLError.TOO_MANY_VESSELS);
        }
        // Every hull field and the vessel's length and width are checked for each convoy vessel,
        // and the first missing one raises its specific error.
        for (Vessel vessel : vessels) {
            Hull hull = vessel.getHull();
            checkPresent(hull.getIdentification(), ECLError.MISSING_HULL_IDENTIFICATION);
            checkPresent(hull.getCodeList(), ECLError.MISSING_HULL_CODE_LIST);
            checkPresent(hull.getName(), ECLError.MISSING_HULL_NAME);
            checkPresent(hull.getType(), ECLError.MISSING_HULL_TYPE);
            checkPresent(hull.getMode(), ECLError.MISSING_HULL_MODE);
            checkPresent(vessel.getLengthCm(), ECLError.MISSING_HULL_LENGTH);
            checkPresent(vessel.getWidthCm(), ECLError.MISSING_HULL_WIDTH);
        }
    }

    private static void validateTransportDetails(CPCargoVoyage voyage) throws ValidationException {
        // Checks the convoy as a whole: vessel type, overall length and width, and the voyage
        // tonnage.
        CPConvoy convoy = voyage.getCPConvoy();
        ConvoyDimensions dimensions = convoy.getDimensions();
        checkPresent(convoy.getConvoyType(), ECLError.MISSING_TRANSPORT_TYPE);
        checkPresent(dimensions.getLengthCm(), ECLError.MISSING_TRANSPORT_LENGTH);
        checkPresent(dimensions.getWidthCm(), ECLError.MISSING_TRANSPORT_WIDTH);
        checkPresent(voyage.getTonnage(), ECLError.MISSING_TRANSPORT_TONNAGE);
    }

    private static void validateConsignment(Consignment cni, Iterable<GoodItem> goodItems) throws ValidationException {
        // Loading and discharge locations are required for every consignment.
        checkPresent(cni.getLoadingLocation(), ECLError.MISSING_LOADING_PLACE);
        checkPresent(cni.getDischargeLocation(), ECLError.MISSING_DISCHARGE_PLACE);

        // Sender and recipient addresses are optional, but any address given needs an
        // organization.
        if (cni.getSenderAddress() != null) {
            checkPresent(cni.getSenderAddress().getOrganization(), ECLError.MISSING_SENDER_ADDRESS_ORGANIZATION);
        }
        if (cni.getRecipientAddress() != null) {
            checkPresent(cni.getRecipientAddress().getOrganization(), ECLError.MISSING_RECIPIENT_ADDRESS_ORGANIZATION);
        }

        // Goods without a container are not checked here; a container that is present needs both a
        // number and a type.
        for (GoodItem goodItem : goodItems) {
            Container container = goodItem.getContainer();
            if (container != null) {
                checkPresent(container.getNumber(), ECLError.MISSING_CONTAINER_NUMBER);
                checkPresent(container.getType(), ECLError.MISSING_CONTAINER_TYPE);
            }
        }
    }

    private static void validateLocations(CPCargoVoyage voyage) throws ValidationException {
        // Checks run in this order, so a missing origin is reported before a missing first
        // reporting point or destination.
        checkPresent(voyage.getOrigin(), ECLError.MISSING_ORIGIN);
        checkPresent(voyage.entity().getFirstReportingPoint(), ECLError.MISSING_FIRST_REPORTING_POINT);
        checkPresent(voyage.getDestination(), ECLError.MISSING_DESTINATION);
    }

    /**
     * Delegates to EriUtils.checkPresent with the given error and passes its return value back, so
     * callers can use the checked value inline.
     */
    private static <T> T checkPresent(T value, ECLError clError) throws ValidationException {
        return EriUtils.checkPresent(value, clError);
    }

}
