/*
 * Builds an IFTDGN SegmentGroup5 around an EQD segment that holds the equipment qualifier, the
 * identification with its code list and the size/type. Callers then append MEA entries for length,
 * width and draught in centimetres ("CMT") and gross tonnage ("TNE"). Each add method skips null,
 * so optional dimensions simply leave no entry. Entries appear in the order the methods are
 * called.
 */
package nl.raldarel.bics2.comm.eu164.erinot;

import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.EquipmentDetailsEQD;
import nl.raldarel.bics2.comm.edifact.iftdgn.MeasurementsMEA;
import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup5;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.EquipmentIdentificationC237;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.EquipmentSizeAndTypeC224;

public final class VesselEquipmentDetails {
	
	final SegmentGroup5 sg5 = new SegmentGroup5();


	/**
	 * The MEA list starts empty here, so addMeasurement can append without checking for null.
	 */
	VesselEquipmentDetails(String equipmentQualifier, String equipmentId, String idCodeListQualifier, String equipmentSizeIdentification, String equipmentSize) {
		EquipmentDetailsEQD eqd = new EquipmentDetailsEQD();
		eqd.setEquipmentQualifier(equipmentQualifier);
		EquipmentIdentificationC237 eid = new EquipmentIdentificationC237().setCodeListQualifier(idCodeListQualifier).setEquipmentIdentificationNumber(equipmentId);
		eqd.setEquipmentIdentification(eid);
		EquipmentSizeAndTypeC224 est = new EquipmentSizeAndTypeC224().setEquipmentSizeAndTypeIdentification(equipmentSizeIdentification).setEquipmentSizeAndType(equipmentSize);
		eqd.setEquipmentSizeAndType(est);
		sg5.setEquipmentDetails(eqd);
		List<MeasurementsMEA> mea = new ArrayList<>();
		sg5.setMeasurements(mea);
	}


	public void addLengthCm(Number length) {
		if (length != null) {
			addMeasurement(SegmentBuilder.createMeasurements("DIM", "LEN", null, "CMT", length));
		}
	}
	
	
	public void addWidthCm(Number width) {
		if (width != null) {
			addMeasurement(SegmentBuilder.createMeasurements("DIM", "WID", null, "CMT", width));
		}
	}
	
	
	public void addDraughtCm(Number draught) {
		if (draught != null) {
			addMeasurement(SegmentBuilder.createMeasurements("DIM", "DRA", null, "CMT", draught));
		}
	}
	
	
	public void addGrossTonnage(Number tonnage) {
		if (tonnage != null) {
			// Unlike the dimensions, tonnage is recorded under purpose "VOL" with property "AAM".
			addMeasurement(SegmentBuilder.createMeasurements("VOL", "AAM", null, "TNE", tonnage));
		}
	}
	
	
	private void addMeasurement(MeasurementsMEA measurement) {
		sg5.getMeasurements().add(measurement);
	}

}
