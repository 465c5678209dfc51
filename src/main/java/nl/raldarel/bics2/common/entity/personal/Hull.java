/*
 * Holds one hull of the fleet: its identifying number and the code list that number belongs to,
 * name, vessel type, propulsion mode, gross tonnage and fuel. The fields are plain, set and read
 * through getters and setters without checks.
 */
package nl.raldarel.bics2.common.entity.personal;

import nl.raldarel.bics2.common.entity.refdata.VesselType;

/** A hull (ship or barge) of the user's fleet. */
public class Hull {

    /**
     * Read together with codeList: the same string means a different vessel under ENI, IMO or OFS,
     * so both should be set together.
     */
    private String identification;
    private EHullCodeList codeList;
    private String name;
    private VesselType type;
    /**
     * Null until set; nothing here relates mode to the vessel type.
     */
    private EHullMode mode;
    /**
     * Boxed so that an unknown tonnage (null) differs from zero.
     */
    private Integer grossTonnage;
    private EFuelType fuelType;

    public String getIdentification() {
        return identification;
    }

    public void setIdentification(String identification) {
        this.identification = identification;
    }

    public EHullCodeList getCodeList() {
        return codeList;
    }

    public void setCodeList(EHullCodeList codeList) {
        this.codeList = codeList;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public VesselType getType() {
        return type;
    }

    public void setType(VesselType type) {
        this.type = type;
    }

    public EHullMode getMode() {
        return mode;
    }

    public void setMode(EHullMode mode) {
        this.mode = mode;
    }

    /** @return the gross tonnage in tons, or null if unknown */
    public Integer getGrossTonnage() {
        return grossTonnage;
    }

    public void setGrossTonnage(Integer grossTonnage) {
        this.grossTonnage = grossTonnage;
    }

    public EFuelType getFuelType() {
        return fuelType;
    }

    public void setFuelType(EFuelType fuelType) {
        this.fuelType = fuelType;
    }
}
