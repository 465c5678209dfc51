package nl.raldarel.bics2.common.entity.refdata;

/** Type of package, by its UN/ECE recommendation 21 code. */
public class PackingType {

    /**
     * The code as given, with no check against the code list.
     */
    private String packId;

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }
}
