package nl.raldarel.bics2.common.entity.refdata;

/** A kind of goods from the reference data. */
public interface IGood {

    /** @return the Harmonized System commodity code */
    String getHsCode();
}
