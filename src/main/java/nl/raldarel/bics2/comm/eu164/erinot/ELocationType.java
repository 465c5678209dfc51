/*
 * Each location role carries the LOC qualifier that ErinotBuilder.addLocation writes into the
 * transport group's place list.
 */
package nl.raldarel.bics2.comm.eu164.erinot;

public enum ELocationType {
    PORT_OF_DEPARTURE("5"), NEXT_PASSAGE_POINT("61"), PASSAGE_POINT("92"), PORT_OF_DESTINATION("153");

    private final String qualifier;

    ELocationType(String qualifier) {
        this.qualifier = qualifier;
    }

    public String getQualifier() {
        return qualifier;
    }
}
