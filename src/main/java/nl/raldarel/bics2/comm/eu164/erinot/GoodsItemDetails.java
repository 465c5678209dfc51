/*
 * Builds one IFTDGN SegmentGroup10 for a goods item, starting from a GID segment that carries the
 * item number. Callers then attach free texts, package counts, split-goods placements
 * (SegmentGroup11) and one dangerous-goods group (SegmentGroup12). The sg10 field is
 * package-private so other code in the package can embed the finished group. Free-text calls
 * append to the list held in freeText, which is the same list handed to sg10 in the constructor.
 */
package nl.raldarel.bics2.comm.eu164.erinot;

import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.FreeTextFTX;
import nl.raldarel.bics2.comm.edifact.iftdgn.GoodsItemDetailsGID;
import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup10;
import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup11;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.NumberAndTypeOfPackages1C213;

public final class GoodsItemDetails {
	
	final SegmentGroup10 sg10 = new SegmentGroup10();
	private final List<FreeTextFTX> freeText;
	
	
	/**
	 * The number is stored as text, so 12 becomes "12". Empty group-11 and free-text lists are
	 * installed here, so the add methods can append without null checks.
	 */
	GoodsItemDetails(int goodsItemNumber) {
		GoodsItemDetailsGID gidSegment = new GoodsItemDetailsGID();
		gidSegment.setGoodsItemNumber(Integer.toString(goodsItemNumber));
		sg10.setGoodsItemDetails(gidSegment);
		List<SegmentGroup11> sg11 = new ArrayList<>();
		sg10.setSegmentGroup11(sg11);
		freeText = new ArrayList<>();
		sg10.setFreeText(freeText);
	}
	
	
	public void setNrOfInnerPackages(int nrOfInnerPackages, String packageType) {
		NumberAndTypeOfPackages1C213 nrAndTypeOfPackages = new NumberAndTypeOfPackages1C213();
		nrAndTypeOfPackages.setNumberOfPackages(Integer.toString(nrOfInnerPackages));
		nrAndTypeOfPackages.setTypeOfPackagesIdentification(packageType);
		sg10.getGoodsItemDetails().setNumberAndTypeOfPackages3(nrAndTypeOfPackages);
	}
	
	
	public void addExtraGoodsInfo(boolean dangerousGood, String commodityCode, String customsStatusCode, String customsDocumentReference) {
		// The FTX qualifier is "ACB" and the first text slot holds the dangerous-goods flag. For
		// example, true with commodity "8703" gives texts "D", "8703", then the customs status and
		// the document reference.
		freeText.add(SegmentBuilder.createFreeText("ACB", dangerousGood ? ErinotConstants.GOOD_DANGEROUS : ErinotConstants.GOOD_NON_DANGEROUS, commodityCode, customsStatusCode, customsDocumentReference));
	}
	
	
	public void addNonDangerousGoodsInfo(String textCode, String freeText1, String freeText2, String freeText3) {
		freeText.add(SegmentBuilder.createFreeText("AAA", textCode, freeText1, freeText2, freeText3));
	}
	
	
	public void addNonDangerousGoodsInfo(String goodsName, String nstCode, String hsCode) {
		// The slot order differs from the parameter order: goodsName goes in text 1, text 2 stays
		// null, hsCode goes in text 3 and nstCode in text 4.
		freeText.add(SegmentBuilder.createFreeText("AAA", goodsName, null, hsCode, nstCode));
	}
	
	
	/**
	 * Each call adds a new group 11. The returned wrapper is used afterwards to add its weight and
	 * volume measurements.
	 */
	public SplitGoodsPlacement11 addSplitGoodsPlacement(String equipmentId, String equipmentIdCodeListQualifier) {
		SplitGoodsPlacement11 sgp = new SplitGoodsPlacement11(equipmentId, equipmentIdCodeListQualifier);
		sg10.getSegmentGroup11().add(sgp.sg11);
		return sgp;
	}
	
	
	/**
	 * Stores dg.sg12 as the single group 12 of this item, so a second call replaces the first. The
	 * returned object lets the caller fill it in further.
	 */
	public DangerousGoods setDangerousGoods(String classTypeCode, String hazardCodeIdentification, String unDGNumber) {
		DangerousGoods dg = new DangerousGoods(classTypeCode, hazardCodeIdentification, unDGNumber);
		sg10.setSegmentGroup12(dg.sg12);
		return dg;
	}
	
}
