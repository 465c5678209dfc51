/*
 * Wraps an IFTDGN SegmentGroup13: an SGP equipment placement whose MEA list collects weights and
 * volumes in call order, plus an optional stowage LOC. Each weight method adds an entry under "WT"
 * with unit "KGM". They differ only in the property code ("AAL", "ACN", "VGM") and in whether an
 * attribute is set. Nothing removes entries, so calling two weight methods records two weights.
 */
package nl.raldarel.bics2.comm.eu164.erinot;

import com.google.common.base.Strings;

import java.util.ArrayList;

import nl.raldarel.bics2.comm.edifact.iftdgn.PlaceLocationIdentificationLOC;
import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup13;
import nl.raldarel.bics2.comm.edifact.iftdgn.SplitGoodsPlacementSGP;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.LocationIdentificationC517;
import nl.raldarel.bics2.common.entity.file.EGrossWeightType;

public final class SplitGoodsPlacement13 {
	
	public final static String CONTAINER_LOCATION_QUALIFIER = "147";
	public final static String TANKER_LOCATION_QUALIFIER		= "ZZZ";
	
	final SegmentGroup13 sg13 = new SegmentGroup13();
	
	
	SplitGoodsPlacement13(String equipmentId, String equipmentIdCodeListQualifier) {
		SplitGoodsPlacementSGP sgp = SegmentBuilder.createSgp(equipmentId, equipmentIdCodeListQualifier);
		sg13.setSplitGoodsPlacement(sgp);
		sg13.setMeasurements(new ArrayList<>());
	}
	
	
	/**
	 * The int is autoboxed to an Integer before it is passed as a Number.
	 */
	public void setWeight(int weight) {
		sg13.getMeasurements().add(SegmentBuilder.createMeasurements("WT", "AAL", null, "KGM", weight));
	}
	
	
	public void setVolume(Integer volume) {
		if (volume != null) {
			sg13.getMeasurements().add(SegmentBuilder.createMeasurements("VOL", "AAX", null, "MTQ", volume));
		}
	}


	public void setWeight(int weight, String weightType) {
		// weightType goes into the measurement attribute, which the other weight methods leave
		// null.
		sg13.getMeasurements().add(SegmentBuilder.createMeasurements("WT", "AAL", weightType, "KGM", weight));
	}


	public void setStowageLocation(String stowageLocation, String stowageQualifier) {
		// A null or empty location leaves the group unchanged. Otherwise any earlier LOC is
		// replaced with one that holds only the qualifier and the identification.
		if (!Strings.isNullOrEmpty(stowageLocation)) {
			PlaceLocationIdentificationLOC plin = new PlaceLocationIdentificationLOC();
			plin.setPlaceLocationQualifier(stowageQualifier);
			plin.setLocationIdentification(new LocationIdentificationC517().setPlaceLocationIdentification(stowageLocation));
			sg13.setPlaceLocationIdentification(plin);
		}
	}


	public void setGrossWeight(Number weight, EGrossWeightType grossWeightType) {
		// ESTIMATED records property "ACN" and VERIFIED records "VGM". Any other enum value throws
		// IllegalArgumentException, and a null type throws NullPointerException from the switch.
		switch (grossWeightType) {
			case ESTIMATED:
				setEstimatedGrossWeight(weight);
				break;
			case VERIFIED:
				setVerifiedGrossMass(weight);
				break;
			default:
				throw new IllegalArgumentException("Unexpectedly found type " + grossWeightType);
		}
	}


	private void setEstimatedGrossWeight(Number estimatedGrossWeightInKg) {
		sg13.getMeasurements().add(SegmentBuilder.createMeasurements("WT", "ACN", null, "KGM", estimatedGrossWeightInKg));
	}


	private void setVerifiedGrossMass(Number verifiedGrossMassInKg) {
		sg13.getMeasurements().add(SegmentBuilder.createMeasurements("WT", "VGM", null, "KGM", verifiedGrossMassInKg));
	}

}
