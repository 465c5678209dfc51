/*
 * Mutable holder of a cancel reason and a free text, both null until set. A CargoVoyage keeps one
 * of these as its cancellation info.
 */
package nl.raldarel.bics2.common.entity.file;

/** Why a reported voyage is cancelled. */
public class CancellationInfo {

    private ECancelReason cancelReason;
    private String cancelText;

    public ECancelReason getCancelReason() {
        return cancelReason;
    }

    public void setCancelReason(ECancelReason cancelReason) {
        this.cancelReason = cancelReason;
    }

    public String getCancelText() {
        return cancelText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }
}
