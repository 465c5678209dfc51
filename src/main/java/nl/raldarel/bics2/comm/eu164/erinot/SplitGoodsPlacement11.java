/*
 * Wraps an IFTDGN SegmentGroup11, which is an SGP equipment placement for a goods item created by
 * GoodsItemDetails.addSplitGoodsPlacement. Weight and volume MEA entries are appended to it in
 * call order.
 */
package nl.raldarel.bics2.comm.eu164.erinot;

import java.util.ArrayList;

import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup11;
import nl.raldarel.bics2.comm.edifact.iftdgn.SplitGoodsPlacementSGP;

public final class SplitGoodsPlacement11 {

	final SegmentGroup11 sg11 = new SegmentGroup11();


	SplitGoodsPlacement11(String equipmentId, String equipmentIdCodeListQualifier) {
		SplitGoodsPlacementSGP sgp = SegmentBuilder.createSgp(equipmentId, equipmentIdCodeListQualifier);
		sg11.setSplitGoodsPlacement(sgp);
		sg11.setMeasurements(new ArrayList<>());
	}


	public void setWeight(Number weight) {
		// There is no null check here, so a null weight fails in createMeasurements when its value
		// is converted to text.
		sg11.getMeasurements().add(SegmentBuilder.createMeasurements("WT", "AAL", null, "KGM", weight));
	}
	
	
	public void setVolume(Number volume) {
		if(volume != null) {
			sg11.getMeasurements().add(SegmentBuilder.createMeasurements("VOL", "AAX", null, "MTQ", volume));
		}
	}

}
