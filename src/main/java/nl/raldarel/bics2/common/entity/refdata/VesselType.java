package nl.raldarel.bics2.common.entity.refdata;

/** Type of vessel or convoy, by its ERI (RPSS) code. */
public class VesselType {

    /**
     * The code as given, with no check against the code list.
     */
    private String rpssId;

    public String getRpssId() {
        return rpssId;
    }

    public void setRpssId(String rpssId) {
        this.rpssId = rpssId;
    }
}
