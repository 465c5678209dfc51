/*
 * Maps each container range to the size and type code that ErinotBuilder.addContainers writes.
 */
package nl.raldarel.bics2.comm.eu164.erinot;

public enum EContainerType {
    RNG_20("RNG20"),
    RNG_30("RNG30"),
    RNG_40("RNG40");

    private final String code;

    EContainerType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
