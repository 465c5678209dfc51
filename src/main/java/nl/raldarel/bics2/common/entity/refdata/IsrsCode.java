package nl.raldarel.bics2.common.entity.refdata;

/**
 * ISRS location code: UN/LOCODE (5), fairway section code (5), object (terminal) code (5)
 * and fairway section hectometre (5). Parts missing from a shorter code are null.
 */
public final class IsrsCode {

    private final String code;

    public IsrsCode(String code) {
        this.code = code;
    }

    public String getLocode() {
        return part(0);
    }

    public String getFairwaySectionCode() {
        return part(5);
    }

    public String getObjectCode() {
        return part(10);
    }

    public String getFairwaySectionHm() {
        return part(15);
    }

    private String part(int begin) {
        // Each part is five characters. A 10-character code gives the locode and fairway section,
        // and the later parts are null. A null code gives null for every part.
        return code != null && code.length() >= begin + 5 ? code.substring(begin, begin + 5) : null;
    }
}
