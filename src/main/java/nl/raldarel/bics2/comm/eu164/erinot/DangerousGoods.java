/*
 * Builds one dangerous-goods entry (segment group 12): a DGS holding the regulation code, hazard
 * code and UN number, plus free-text names, a weight and split placements. The constructor creates
 * the DGS and its hazard code part, so later setters write into those same objects. The caller's
 * side reaches the finished group through the package-private sg12 field.
 */
package nl.raldarel.bics2.comm.eu164.erinot;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import nl.raldarel.bics2.comm.edifact.iftdgn.DangerousGoodsDGS;
import nl.raldarel.bics2.comm.edifact.iftdgn.FreeTextFTX;
import nl.raldarel.bics2.comm.edifact.iftdgn.MeasurementsMEA;
import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup12;
import nl.raldarel.bics2.comm.edifact.iftdgn.SegmentGroup13;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.HazardCodeC205;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.TextReferenceC107;
import nl.raldarel.bics2.comm.edifact.iftdgn.field.UndgInformationC234;

public final class DangerousGoods {
    final SegmentGroup12 sg12 = new SegmentGroup12();

    private final List<FreeTextFTX> freeText;

    DangerousGoods(String classType, String hazardCodeIdentification, String undgNumber) {
        DangerousGoodsDGS dgs = new DangerousGoodsDGS();
        dgs.setDangerousGoodsRegulationsCoded(classType);
        HazardCodeC205 hazardCode = new HazardCodeC205();
        hazardCode.setHazardCodeIdentification(hazardCodeIdentification);
        dgs.setHazardCode(hazardCode);
        UndgInformationC234 undgInformation = new UndgInformationC234();
        undgInformation.setUNDGNumber(undgNumber);
        dgs.setUndgInformation(undgInformation);
        sg12.setDangerousGoods(dgs);

        List<SegmentGroup13> segmentGroup13 = new ArrayList<>();
        sg12.setSegmentGroup13(segmentGroup13);

        freeText = new ArrayList<>();
        sg12.setFreeText(freeText);
    }

    /**
     * Writes into the hazard code object made by the constructor, in its substance item page
     * number field, next to the hazard code identification.
     */
    public void setDangerClassificationCode(String dangerClassificationCode) {
        sg12.getDangerousGoods().getHazardCode().setHazardSubstanceItemPageNumber(dangerClassificationCode);
    }

    public void setPackingGroup(String packagingGroup) {
        sg12.getDangerousGoods().setPackingGroupCoded(packagingGroup);
    }

    /**
     * The name becomes an FTX with qualifier AAD, and a limited-quantity good also gets text
     * reference TLQ; the language is set even when it is null.
     */
    public void addGoodName(String name, String additionalDescription, boolean isLimitedQuantity, String language) {
        FreeTextFTX ftx = SegmentBuilder.createFreeText("AAD", name, additionalDescription, null, null);
        if (isLimitedQuantity) {
            ftx.setTextReference(new TextReferenceC107().setFreeTextIdentification("TLQ"));
        }
        ftx.setLanguageCoded(language);
        freeText.add(ftx);
    }

    /**
     * Null or empty synonyms add nothing; others become an FTX with qualifier AAC tagged SYN.
     */
    public void addGoodNameSynonym(String synonym) {
        if (!Strings.isNullOrEmpty(synonym)) {
            FreeTextFTX ftx = SegmentBuilder.createFreeText("AAC", synonym, null, null, null);
            ftx.setTextReference(new TextReferenceC107().setFreeTextIdentification("SYN"));
            freeText.add(ftx);
        }
    }

    /**
     * Replaces the whole measurement list with a single WT/AAL entry in KGM, so a second call
     * keeps only the last weight.
     */
    public void setWeight(int weightKg) {
        List<MeasurementsMEA> measurements = new ArrayList<>();
        measurements.add(SegmentBuilder.createMeasurements("WT", "AAL", null, "KGM", weightKg));
        sg12.setMeasurements(measurements);
    }

    /**
     * Each call appends a new placement to the group 13 list set up in the constructor, in call
     * order.
     */
    public SplitGoodsPlacement13 addSplitGoodsPlacement(String equipmentId, String equipmentIdQualifier) {
        SplitGoodsPlacement13 sgp = new SplitGoodsPlacement13(equipmentId, equipmentIdQualifier);
        sg12.getSegmentGroup13().add(sgp.sg13);
        return sgp;
    }
}
