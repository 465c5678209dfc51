/*
 * Carries the outcome of a key registration as returned by
 * IRegistrationMessageBuilder.parseResponse: a success flag and a separate error text for German,
 * English, French and Dutch, each filled through its own setter.
 */
package nl.raldarel.bics2.common.web.authorization;

/**
 * The outcome of a key registration, with the error message in each language when it failed.
 */
public final class ResponseMessage {

    /**
     * False until setSuccess is called, so a new instance reads as a failed registration; the four
     * error texts start as null.
     */
    private boolean success;
    private String errorDe;
    private String errorEn;
    private String errorFr;
    private String errorNl;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getErrorDe() {
        return errorDe;
    }

    public void setErrorDe(String errorDe) {
        this.errorDe = errorDe;
    }

    public String getErrorEn() {
        return errorEn;
    }

    public void setErrorEn(String errorEn) {
        this.errorEn = errorEn;
    }

    public String getErrorFr() {
        return errorFr;
    }

    public void setErrorFr(String errorFr) {
        this.errorFr = errorFr;
    }

    public String getErrorNl() {
        return errorNl;
    }

    public void setErrorNl(String errorNl) {
        this.errorNl = errorNl;
    }
}
