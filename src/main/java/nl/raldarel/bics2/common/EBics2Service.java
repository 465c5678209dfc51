package nl.raldarel.bics2.common;

/** The web services of BICS2. */
public enum EBics2Service {
    /** The SOAP service of the communication layer. */
    CL_SOAP("cl_soap");

    /**
     * The id is part of the service's address, so changing it changes that address.
     */
    private final String id;

    EBics2Service(final String id) {
        this.id = id;
    }

    /** @return the id, part of the service's address */
    public String getId() {
        return id;
    }
}
