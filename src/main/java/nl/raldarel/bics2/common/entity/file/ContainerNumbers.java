/*
 * Holds three container counts, one per length band, filled and read through plain getters and
 * setters.
 */
package nl.raldarel.bics2.common.entity.file;

/** Numbers of containers per length range (20-29 ft, 30-39 ft, 40 ft and more). */
public class ContainerNumbers {

    /**
     * Boxed Integer, so null (count not given) stays distinct from 0 (no containers in this band).
     */
    private Integer nb2029;
    private Integer nb3039;
    private Integer nb40EM;

    public Integer getNb2029() {
        return nb2029;
    }

    public void setNb2029(Integer nb2029) {
        this.nb2029 = nb2029;
    }

    public Integer getNb3039() {
        return nb3039;
    }

    public void setNb3039(Integer nb3039) {
        this.nb3039 = nb3039;
    }

    public Integer getNb40EM() {
        return nb40EM;
    }

    public void setNb40EM(Integer nb40EM) {
        this.nb40EM = nb40EM;
    }
}
