package nl.raldarel.bics2.common.entity.file;

import nl.raldarel.bics2.common.entity.personal.Hull;

/** A hull as part of the convoy of a voyage. */
public class Vessel {

    private Hull hull;
    /**
     * Marks the hull whose name the convoy carries; nothing in this class limits it to one vessel
     * per convoy.
     */
    private boolean namingHull;
    /**
     * A plain string, unlike the Country reference Person uses.
     */
    private String nationality;
    /**
     * All sizes are whole centimetres, so 110.5 m is stored as 11050.
     */
    private Integer lengthCm;
    private Integer widthCm;
    private Integer draughtCm;
    /**
     * Boxed so an unknown size stays null instead of reading as 0 cm.
     */
    private Integer actualDraughtCm;

    public Hull getHull() {
        return hull;
    }

    public void setHull(Hull hull) {
        this.hull = hull;
    }

    /** @return whether this vessel gives the convoy its name */
    public boolean isNamingHull() {
        return namingHull;
    }

    public void setNamingHull(boolean namingHull) {
        this.namingHull = namingHull;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public Integer getLengthCm() {
        return lengthCm;
    }

    public void setLengthCm(Integer lengthCm) {
        this.lengthCm = lengthCm;
    }

    public Integer getWidthCm() {
        return widthCm;
    }

    public void setWidthCm(Integer widthCm) {
        this.widthCm = widthCm;
    }

    /** @return the maximum draught in cm */
    public Integer getDraughtCm() {
        return draughtCm;
    }

    public void setDraughtCm(Integer draughtCm) {
        this.draughtCm = draughtCm;
    }

    /** @return the draught on this voyage in cm, or null if unknown */
    public Integer getActualDraughtCm() {
        return actualDraughtCm;
    }

    public void setActualDraughtCm(Integer actualDraughtCm) {
        this.actualDraughtCm = actualDraughtCm;
    }
}
