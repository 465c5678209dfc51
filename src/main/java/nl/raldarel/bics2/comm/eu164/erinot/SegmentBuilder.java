/*
 * Provides static factories that assemble single IFTDGN segments (DTM, LOC, FTX, MEA, SGP)
 * together with their composite fields. The other builders in this package call these so that each
 * segment is put together the same way. Every method creates new objects and keeps no state, so
 * calls can be made in any order.
 */
package nl.raldarel.bics2.comm.eu164.erinot;

import nl.raldarel.bics2.comm.edifact.iftdgn.DateTimePeriodDTM;
import nl.raldarel.bics2.comm.edifact.iftdgn.FreeTextFTX;
import nl.raldarel.bics2.comm.edifact.iftdgn.MeasurementsMEA;
import nl.raldarel.bics2.comm.edifact.iftdgn.PlaceLocationIdentificationLOC;
import nl.raldarel.bics2.comm.edifact.iftdgn.SplitGoodsPlacementSGP;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.DateTimePeriodC507;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.EquipmentIdentificationC237;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.LocationIdentificationC517;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.MeasurementDetailsC502;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.RelatedLocationOneIdentificationC519;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.RelatedLocationTwoIdentificationC553;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.TextLiteralC108;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.ValueRangeC174;
import nl.raldarel.bics2.comm.eu164.EDateTimeFormat;
import nl.raldarel.bics2.comm.eu164.EdiLocation;

import org.joda.time.ReadableDateTime;

public final class SegmentBuilder {

	private SegmentBuilder() {}

	/**
	 * The Joda time is rendered with the pattern that format.format returns for it. The format's
	 * code becomes the format qualifier, so the date text and its declared format come from the
	 * same EDateTimeFormat.
	 */
	public static DateTimePeriodDTM createDateTimePeriod(String dateTimePeriodQualifier, ReadableDateTime dateTime, EDateTimeFormat format) {
		DateTimePeriodC507 dateTimePeriod = new DateTimePeriodC507();
		dateTimePeriod.setDateTimePeriodQualifier(dateTimePeriodQualifier);
		dateTimePeriod.setDateTimePeriod(dateTime.toString(format.format(dateTime)));
		dateTimePeriod.setDateTimePeriodFormatQualifier(format.getCode());
		return new DateTimePeriodDTM().setDateTimePeriod(dateTimePeriod);
	}
	
	
	/**
	 * Copies the EdiLocation into three composites: C517 gets the location id and name, C519 the
	 * terminal code and name, and C553 the fairway section code and getFairwaySectionHM. All three
	 * are attached even when their values are null.
	 */
	public static PlaceLocationIdentificationLOC createPlaceLocationIdentification(String placeLocationQualifier, EdiLocation ediLocation) {
		PlaceLocationIdentificationLOC plin = new PlaceLocationIdentificationLOC();
		
		plin.setPlaceLocationQualifier(placeLocationQualifier);
		
		LocationIdentificationC517 lid = new LocationIdentificationC517();
		lid.setPlaceLocationIdentification(ediLocation.getLocationId());
		lid.setPlaceLocation(ediLocation.getLocation());
		plin.setLocationIdentification(lid);
		
		RelatedLocationOneIdentificationC519 rlo = new RelatedLocationOneIdentificationC519();
		rlo.setRelatedPlaceLocationOneIdentification(ediLocation.getTerminalCode());
		rlo.setRelatedPlaceLocationOne(ediLocation.getTerminalName());
		plin.setRelatedLocationOneIdentification(rlo);
		
		RelatedLocationTwoIdentificationC553 rlt = new RelatedLocationTwoIdentificationC553();
		rlt.setRelatedPlaceLocationTwoIdentification(ediLocation.getFairwaySectionCode());
		rlt.setRelatedPlaceLocationTwo(ediLocation.getFairwaySectionHM());
		plin.setRelatedLocationTwoIdentification(rlt);
		
		return plin;
	}

	
	/**
	 * The four texts keep their argument order in the C108 composite, and null slots are passed
	 * through unchanged.
	 */
	public static FreeTextFTX createFreeText(String textSubjectQualifier, String freeText1, String freeText2, String freeText3, String freeText4) {
		FreeTextFTX ftx = new FreeTextFTX();
		ftx.setTextSubjectQualifier(textSubjectQualifier);
		TextLiteralC108 tlc = new TextLiteralC108();
		tlc.setFreeText1(freeText1);
		tlc.setFreeText2(freeText2);
		tlc.setFreeText3(freeText3);
		tlc.setFreeText4(freeText4);
		ftx.setTextLiteral(tlc);
		return ftx;
	}

	
	/**
	 * The measurement number is written with toString, so Integer 1250 becomes "1250" and Double
	 * 12.5 becomes "12.5". A null measurement throws NullPointerException, which is why several
	 * callers check for null first. measureAttribute may be null; SplitGoodsPlacement13 fills it
	 * with a weight type.
	 */
	public static MeasurementsMEA createMeasurements(String measurementPurposeQualifier, String measurePropertyCode, String measureAttribute, String measureUnitQualifier, Number measurement) {
		MeasurementsMEA mea = new MeasurementsMEA();
		mea.setMeasurementPurposeQualifier(measurementPurposeQualifier);
		MeasurementDetailsC502 mdc = new MeasurementDetailsC502();
		mdc.setPropertyMeasuredCoded(measurePropertyCode);
		mdc.setMeasurementAttribute(measureAttribute);
		mea.setMeasurementDetails(mdc);
		ValueRangeC174 vrt = new ValueRangeC174();
		vrt.setMeasureUnitQualifier(measureUnitQualifier);
		vrt.setMeasurementValue(measurement.toString());
		mea.setValueRange(vrt);
		return mea;
	}
	
	
	/**
	 * Builds an SGP segment holding only the equipment identification and its code list qualifier.
	 */
	public static SplitGoodsPlacementSGP createSgp(String equipmentId, String equipmentIdCodeListQualifier) {
		SplitGoodsPlacementSGP sgp = new SplitGoodsPlacementSGP();
		EquipmentIdentificationC237 eid = new EquipmentIdentificationC237();
		eid.setEquipmentIdentificationNumber(equipmentId);
		eid.setCodeListQualifier(equipmentIdCodeListQualifier);
		sgp.setEquipmentIdentification(eid);
		return sgp;
	}
	
}
