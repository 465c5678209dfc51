package nl.raldarel.bics2.common.entity.personal;

/** Kind of number identifying a hull: European vessel number (ENI), IMO number or official ship number. */
public enum EHullCodeList {
    ENI,
    IMO,
    OFS;

    /** @return the code list qualifier used in the ERI messages */
    public String getRawValue() {
        // Uses the constant name, so renaming a constant changes the qualifier.
        return name();
    }
}
