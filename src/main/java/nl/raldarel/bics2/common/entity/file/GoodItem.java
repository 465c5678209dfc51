package nl.raldarel.bics2.common.entity.file;

import nl.raldarel.bics2.common.entity.personal.Hull;
import nl.raldarel.bics2.common.entity.refdata.DangerousGood;
import nl.raldarel.bics2.common.entity.refdata.IGood;
import nl.raldarel.bics2.common.entity.refdata.NonDangerousGood;
import nl.raldarel.bics2.common.entity.refdata.PackingType;

/** Goods of a consignment: the kind of goods, how much, and where on board. */
public class GoodItem {

    /**
     * Either a DangerousGood or a NonDangerousGood. The typed getters below use instanceof, so a
     * null good counts as neither.
     */
    private IGood good;
    private Hull hull;
    /**
     * The container and the tank location say where the goods are; either may be null.
     */
    private Container container;
    private String tankLocation;
    private Integer nbInnerPackages;
    private PackingType innerPackingType;
    /**
     * A primitive int, so it defaults to 0 and cannot be unset, unlike the boxed volume and
     * package count.
     */
    private int grossWeightKg;
    private Integer volumeM3;
    private ECustomsStatus customsStatus;
    private String customsDocRef;
    private String additionalInfo;
    private boolean exemptFromSignalling;

    /** @return the kind of goods, dangerous or not */
    public IGood getGood() {
        return good;
    }

    public void setGood(IGood good) {
        this.good = good;
    }

    /** @return the hull that carries the goods */
    public Hull getHull() {
        return hull;
    }

    public void setHull(Hull hull) {
        this.hull = hull;
    }

    /** @return the container holding the goods, or null */
    public Container getContainer() {
        return container;
    }

    public void setContainer(Container container) {
        this.container = container;
    }

    /** @return the tank holding the goods (tankers), or null */
    public String getTankLocation() {
        return tankLocation;
    }

    public void setTankLocation(String tankLocation) {
        this.tankLocation = tankLocation;
    }

    public Integer getNbInnerPackages() {
        return nbInnerPackages;
    }

    public void setNbInnerPackages(Integer nbInnerPackages) {
        this.nbInnerPackages = nbInnerPackages;
    }

    public PackingType getInnerPackingType() {
        return innerPackingType;
    }

    public void setInnerPackingType(PackingType innerPackingType) {
        this.innerPackingType = innerPackingType;
    }

    public int getGrossWeightKg() {
        return grossWeightKg;
    }

    public void setGrossWeightKg(int grossWeightKg) {
        this.grossWeightKg = grossWeightKg;
    }

    public Integer getVolumeM3() {
        return volumeM3;
    }

    public void setVolumeM3(Integer volumeM3) {
        this.volumeM3 = volumeM3;
    }

    public ECustomsStatus getCustomsStatus() {
        return customsStatus;
    }

    public void setCustomsStatus(ECustomsStatus customsStatus) {
        this.customsStatus = customsStatus;
    }

    public String getCustomsDocRef() {
        return customsDocRef;
    }

    public void setCustomsDocRef(String customsDocRef) {
        this.customsDocRef = customsDocRef;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    /** @return whether the goods are a limited quantity, exempt from signalling */
    public boolean isExemptFromSignalling() {
        return exemptFromSignalling;
    }

    public void setExemptFromSignalling(boolean exemptFromSignalling) {
        this.exemptFromSignalling = exemptFromSignalling;
    }

    /**
     * False when the good is null, since instanceof never matches null.
     */
    public boolean isDangerousGood() {
        return good instanceof DangerousGood;
    }

    /** @return the goods if they are dangerous, else null */
    public DangerousGood getDangerousGood() {
        // Returns null rather than throwing when the goods are not dangerous or not set.
        return good instanceof DangerousGood ? (DangerousGood) good : null;
    }

    /** @return the goods if they are not dangerous, else null */
    public NonDangerousGood getNonDangerousGood() {
        // A good of neither type, or a null good, makes both this and getDangerousGood return
        // null.
        return good instanceof NonDangerousGood ? (NonDangerousGood) good : null;
    }
}
