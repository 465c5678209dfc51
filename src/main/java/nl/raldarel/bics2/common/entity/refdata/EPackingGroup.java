package nl.raldarel.bics2.common.entity.refdata;

/** Packing group of dangerous goods (V: no packing group applies). */
public enum EPackingGroup {
    I,
    II,
    III,
    V;

    /**
     * @return the packing group written as roman number, or null if none is given
     * @throws IllegalArgumentException for an unknown packing group
     */
    public static EPackingGroup parse(String packingGroup) {
        if (packingGroup == null || packingGroup.isBlank()) {
            return null;
        }
        // Trims and uppercases first, so " ii " parses to II; only Roman numerals are accepted, so
        // "2" throws.
        return valueOf(packingGroup.trim().toUpperCase());
    }
}
