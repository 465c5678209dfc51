/*
 * Pairs a container's gross weight in kg with how it was found, both set and read independently.
 */
package nl.raldarel.bics2.common.entity.file;

/** The gross weight of a container, estimated or verified. */
public class GrossWeight {

    private EGrossWeightType type;
    /**
     * Null until set, as is the type; the two are not checked against each other.
     */
    private Integer weightKg;

    public EGrossWeightType getType() {
        return type;
    }

    public void setType(EGrossWeightType type) {
        this.type = type;
    }

    public Integer getWeightKg() {
        return weightKg;
    }

    public void setWeightKg(Integer weightKg) {
        this.weightKg = weightKg;
    }
}
