package nl.raldarel.bics2.common.entity.refdata;

/** Type of container, by its ISO 6346 size and type code. */
public class ContainerType {

    /**
     * An ISO 6346 size and type code, for example "22G1".
     */
    private String contId;

    public String getContId() {
        return contId;
    }

    public void setContId(String contId) {
        this.contId = contId;
    }
}
