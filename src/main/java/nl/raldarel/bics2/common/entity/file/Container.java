/*
 * Plain data holder for one container: its number, type, stowage place and gross weight, read and
 * written through getters and setters.
 */
package nl.raldarel.bics2.common.entity.file;

import nl.raldarel.bics2.common.entity.refdata.ContainerType;

/** A container (loading unit) with goods on board. */
public class Container {

    private String number;
    private ContainerType type;
    private String stowageLocation;
    /**
     * Starts as an empty GrossWeight, so getGrossWeight returns an object whose type and weight
     * can be filled in place; the setter stores the reference it is given, and passing null makes
     * the getter return null.
     */
    private GrossWeight grossWeight = new GrossWeight();

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public ContainerType getType() {
        return type;
    }

    public void setType(ContainerType type) {
        this.type = type;
    }

    public String getStowageLocation() {
        return stowageLocation;
    }

    public void setStowageLocation(String stowageLocation) {
        this.stowageLocation = stowageLocation;
    }

    public GrossWeight getGrossWeight() {
        return grossWeight;
    }

    public void setGrossWeight(GrossWeight grossWeight) {
        this.grossWeight = grossWeight;
    }
}
