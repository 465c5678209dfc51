/*
 * Builds one consignment entry (segment group 6) of the message. It holds a CNI with the
 * consolidation item number, a HAN handling code, and lists for goods items, parties, places and
 * times. The constructor creates each list, hands it to sg6 and keeps the same list object in a
 * field. The add methods then append to those fields without going through sg6 again, except goods
 * items, which are reached through sg6's getter. ErinotBuilder.addConsignment collects sg6 into
 * its own list.
 */
package nl.raldarel.bics2.comm.eu164.erinot;

import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.ConsignmentInformationCNI;
import nl.raldarel.bics2.comm.edifact.iftdgn.DateTimePeriodDTM;
import nl.raldarel.bics2.comm.edifact.iftdgn.HandlingInstructionsHAN;
import nl.raldarel.bics2.comm.edifact.iftdgn.NameAndAddressNAD;
import nl.raldarel.bics2.comm.edifact.iftdgn.PlaceLocationIdentificationLOC;
import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup10;
import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup6;
import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup8;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.HandlingInstructionsC524;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.PartyIdentificationDetailsC082;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.PartyNameC080;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.StreetC059;
import nl.raldarel.bics2.comm.eu164.EDateTimeFormat;
import nl.raldarel.bics2.comm.eu164.EdiLocation;

import org.joda.time.ReadableDateTime;

public final class ConsignmentInfo {
    /**
     * Package-private so ErinotBuilder.addConsignment can collect it; it is the only output of
     * this class.
     */
    final SegmentGroup6 sg6 = new SegmentGroup6();
    private final List<SegmentGroup8> segmentGroup8;
    private final List<PlaceLocationIdentificationLOC> locations;
    private final List<DateTimePeriodDTM> dtp;

    /**
     * The item number is written as decimal text, e.g. 3 becomes "3"; the handling code is stored
     * as given, without checks.
     */
    ConsignmentInfo(int itemNumber, String handlingInstructions) {
        ConsignmentInformationCNI cni = new ConsignmentInformationCNI();
        cni.setConsolidationItemNumber(Integer.toString(itemNumber));
        sg6.setConsignmentInformation(cni);

        HandlingInstructionsHAN han = new HandlingInstructionsHAN();
        HandlingInstructionsC524 instructions = new HandlingInstructionsC524();
        instructions.setHandlingInstructionsCoded(handlingInstructions);
        han.setHandlingInstructions(instructions);
        sg6.setHandlingInstructions(han);

        // Goods items get no field of their own; addGoodsItemDetails reaches this list through
        // sg6.getSegmentGroup10().
        List<SegmentGroup10> segmentGroup10 = new ArrayList<>();
        sg6.setSegmentGroup10(segmentGroup10);

        segmentGroup8 = new ArrayList<>();
        sg6.setSegmentGroup8(segmentGroup8);

        locations = new ArrayList<>();
        sg6.setPlaceLocationIdentification(locations);

        dtp = new ArrayList<>();
        sg6.setDateTimePeriod(dtp);
    }

    /**
     * A null time is ignored, so optional values can be passed unchecked. Otherwise it becomes a
     * DTM with qualifier 132 in the short date-time format, the same qualifier ErinotBuilder uses
     * for arrival.
     */
    public void addDischargeTime(ReadableDateTime dischargeTime) {
        if (dischargeTime != null) {
            dtp.add(SegmentBuilder.createDateTimePeriod("132", dischargeTime, EDateTimeFormat.DATE_TIME_SHORT));
        }
    }

    /**
     * Same as addDischargeTime but with qualifier 133, matching ErinotBuilder's departure time.
     */
    public void addLoadingTime(ReadableDateTime loadingTime) {
        if (loadingTime != null) {
            dtp.add(SegmentBuilder.createDateTimePeriod("133", loadingTime, EDateTimeFormat.DATE_TIME_SHORT));
        }
    }

    /**
     * Unlike the time methods there is no null check here; the place goes to SegmentBuilder as
     * given with qualifier 9, while discharge places below use 11.
     */
    public void addLoadingPlace(EdiLocation place) {
        locations.add(SegmentBuilder.createPlaceLocationIdentification("9", place));
    }

    public void addDischargePlace(EdiLocation place) {
        locations.add(SegmentBuilder.createPlaceLocationIdentification("11", place));
    }

    /**
     * Adds one NAD group with party qualifier SF; calling twice yields two sender entries, as the
     * list keeps duplicates.
     */
    public void addCargoSender(String ediNumber, String shipFromName, String vatNumber, String street, String city) {
        NameAndAddressNAD nad = createNameAndAddress(ediNumber, shipFromName, vatNumber, street, city);
        nad.setPartyQualifier("SF");
        segmentGroup8.add(new SegmentGroup8().setNameAndAddress(nad));
    }

    /**
     * Same shape as addCargoSender, but with party qualifier ST.
     */
    public void addCargoReceiver(String ediNumber, String shipToName, String vatNumber, String street, String city) {
        NameAndAddressNAD nad = createNameAndAddress(ediNumber, shipToName, vatNumber, street, city);
        nad.setPartyQualifier("ST");
        segmentGroup8.add(new SegmentGroup8().setNameAndAddress(nad));
    }

    /**
     * The VAT number is placed in the second party name line after the shipping name, not in a
     * field of its own; the party qualifier is left for the caller to set.
     */
    private static NameAndAddressNAD createNameAndAddress(String ediNumber, String shippingName, String vatNumber, String street, String city) {
        NameAndAddressNAD nad = new NameAndAddressNAD();

        PartyIdentificationDetailsC082 partyIdentificationDetails = new PartyIdentificationDetailsC082();
        partyIdentificationDetails.setPartyIdentification(ediNumber);
        nad.setPartyIdentificationDetails(partyIdentificationDetails);

        PartyNameC080 partyName = new PartyNameC080();
        partyName.setPartyName1(shippingName);
        partyName.setPartyName2(vatNumber);
        nad.setPartyName(partyName);

        nad.setStreet(new StreetC059().setStreetAndNumberPOBox1(street));
        nad.setCityName(city);
        return nad;
    }

    public GoodsItemDetails addGoodsItemDetails(int goodsItemNumber) {
        GoodsItemDetails gid = new GoodsItemDetails(goodsItemNumber);
        sg6.getSegmentGroup10().add(gid.sg10);
        return gid;
    }
}
