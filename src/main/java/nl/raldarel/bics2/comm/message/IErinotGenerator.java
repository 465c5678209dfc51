/*
 * Defines the ERINOT generator contract and its shared static helpers. The helpers map domain
 * values to ERINOT codes: NST codes, vessel qualifier, packing group, customs status and draught.
 * mapToErinot splits each voyage consignment into ERINOT consignments, one per container and at
 * most 99 goods each, numbered from 1 across the whole voyage. The validator uses the same mapping
 * to count consignments, so both stay consistent.
 */
package nl.raldarel.bics2.comm.message;

import com.google.common.base.Strings;
import com.google.common.collect.Iterables;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Stream;

import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.eu164.EMessageFunctionCode;
import nl.raldarel.bics2.comm.eu164.erinot.ErinotConstants;
import nl.raldarel.bics2.common.entity.compound.CPCargoVoyage;
import nl.raldarel.bics2.common.entity.compound.CPConsignment;
import nl.raldarel.bics2.common.entity.file.Container;
import nl.raldarel.bics2.common.entity.file.ECustomsStatus;
import nl.raldarel.bics2.common.entity.file.GoodItem;
import nl.raldarel.bics2.common.entity.file.Vessel;
import nl.raldarel.bics2.common.entity.refdata.DangerousGood;
import nl.raldarel.bics2.common.entity.refdata.EPackingGroup;

public interface IErinotGenerator {

    /**
     * Upper bound on goods per ERINOT consignment; larger container groups are split into several
     * consignments by mapToErinot.
     */
    int MAX_GOODITEMS_PER_CONSIGNMENT = 99;

    Message generateErinot(ErinotGenerationInput input, EMessageFunctionCode functionCode);

    /**
     * Pad NST code to <code>length</code> digits, or return null if the given nst code is empty.
     */
    static String formatNstCode(String nstrCode, int length) {
        // Strings.padEnd appends '0' only up to the given length. For example, "123" with length 4
        // gives "1230", and a code already at or beyond the length is returned unchanged.
        if (Strings.isNullOrEmpty(nstrCode)) {
            return null;
        } else {
            return Strings.padEnd(nstrCode, length, '0');
        }
    }

    static String getVesselQualifier(Vessel vessel) {
        // The naming hull is qualified "BRY" and every other vessel "BRN".
        return vessel.isNamingHull() ? "BRY" : "BRN";
    }

    static String getPackingGroup(DangerousGood dg) {
        // An unparseable packing group and group V both yield null. Any enum value not listed here
        // throws AssertionError.
        EPackingGroup packingGroup = EPackingGroup.parse(dg.getPackingGrp());
        if (packingGroup == null) {
            return null;
        } else {
            switch (packingGroup) {
                case I: return "1";
                case II: return "2";
                case III: return "3";
                case V: return null;
                default:
                    throw new AssertionError("Unexpected packing group " + packingGroup);
            }
        }
    }

    static String getCustomsStatusCodeErinot(ECustomsStatus customsStatus) {
        if (customsStatus == null) {
            return null;
        }
        // Null status gives null; any status beyond the three listed throws AssertionError.
        switch (customsStatus) {
            case COMMUN_GOODS: return "C";
            case OTHER_GOODS: return "N";
            case FREEZONE: return "F";
            default:
                throw new AssertionError("Unexpected value " + customsStatus);
        }
    }

    static List<ErinotConsignment> mapToErinot(Collection<CPConsignment> consignments) {
        List<ErinotConsignment> result = new ArrayList<>();
        // Numbering runs across all consignments of the voyage, not per consignment.
        int consignmentNo = 1;
        for (CPConsignment consignment: consignments) {
            if (consignment.getGoodItems().isEmpty()) {
                // A consignment without goods still yields one erinot consignment.
                result.add(new ErinotConsignment(consignmentNo++, consignment.entity(), consignment.getGoodItems()));
            } else {
                // Goods are grouped per container; goods with a null container form their own
                // group, since LinkedListMultimap accepts null keys.
                Multimap<Container, GoodItem> multimap = groupGoodItems(consignment);
                for (Container container : multimap.keySet()) {
                    // Each container group is cut into chunks of at most 99. For example, 250
                    // goods in one container become chunks of 99, 99 and 52, numbered as three
                    // consecutive consignments.
                    for (List<GoodItem> goods: Iterables.partition(multimap.get(container), MAX_GOODITEMS_PER_CONSIGNMENT)) {
                        result.add(new ErinotConsignment(consignmentNo++, consignment.entity(), goods));
                    }
                }
            }
        }
        return result;
    }

    /**
     * groups the goods by loading unit, keeping the order of the goods.
     */
    private static Multimap<Container, GoodItem> groupGoodItems(CPConsignment consignment) {
        // LinkedListMultimap keeps keys in first-insertion order, so containers come out in the
        // order their first good appears.
        LinkedListMultimap<Container, GoodItem> multimap = LinkedListMultimap.create();
        for (GoodItem goodItem : consignment.getGoodItems()) {
            multimap.put(goodItem.getContainer(), goodItem);
        }
        return multimap;
    }

    /**
     * 1) the actual vessel draught if known.
     * 2) the vessel draught in case the convoy is a single vessel.
     * 3) otherwise the vessel draught if it is smaller than the convoy draught, else the convoy draught.
     * 4) 9999 cm if none of these is known.
     */
    static int getVesselDraughtCm(Vessel vessel, CPCargoVoyage voyage) {
        int convoyDraughtCm = voyage.getCPConvoy().getDimensions().getDraughtCm();
        // A convoy draught of 0 is turned into null.
        Integer convoyDraught = convoyDraughtCm == 0 ? null : convoyDraughtCm; // 0: unknown
        // Takes the vessel draught when it is known and either the convoy draught is unknown or
        // the vessel draught is smaller; otherwise it takes the convoy draught. For example,
        // vessel 250 and convoy 300 give 250; vessel 350 and convoy 300 give 300; vessel null and
        // convoy 0 give null.
        Integer vesselDraught =
                (vessel.getDraughtCm() != null && (convoyDraught == null || convoyDraught > vessel.getDraughtCm())) ?
                        vessel.getDraughtCm() :
                        convoyDraught;
        // For a single-vessel convoy the vessel's own draught is used even when null, so the
        // fallback goes straight to DRAUGHT_UNKNOWN instead of the convoy draught.
        Stream<Integer> draughtCandidates = Stream
                .of(vessel.getActualDraughtCm(),
                        voyage.getCPConvoy().isSingleVessel() ? vessel.getDraughtCm() : vesselDraught,
                        ErinotConstants.DRAUGHT_UNKNOWN);
        // findFirst returns the first non-null candidate in the order listed: actual draught,
        // computed draught, then DRAUGHT_UNKNOWN.
        return draughtCandidates.filter(Objects::nonNull).findFirst().get();
    }
}
