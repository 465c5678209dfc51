package nl.raldarel.bics2.common;

/** The tasks of BICS2. */
public enum EBics2Task {
    /** Sends the queued messages. */
    CL_MAIL_SENDER("cl_mail_sender"),
    /** Retrieves the incoming messages. */
    CL_MAIL_RETRIEVAL("cl_mail_retrieval"),
    /** Creates HERMES-AUTH key pairs. */
    CL_CREATE_AUTH_KEYS("cl_create_auth_keys"),
    /** Registers renewed HERMES-AUTH keys. */
    CL_RENEW_AUTH_KEY("cl_renew_auth_key");

    /**
     * Each task has a separate string id; keep ids unique and unchanged, since they identify the
     * task.
     */
    private final String id;

    EBics2Task(final String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
