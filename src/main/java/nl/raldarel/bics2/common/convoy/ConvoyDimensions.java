/*
 * Immutable value that holds a convoy's length, width, draught and height in whole centimetres;
 * for example, 110 m is stored as 11000.
 */
package nl.raldarel.bics2.common.convoy;

/** Outer dimensions of a convoy in cm; 0 means unknown. */
public final class ConvoyDimensions {

    private final int lengthCm;
    private final int widthCm;
    private final int draughtCm;
    private final int heightCm;

    /**
     * All four parameters are int, so swapped arguments still compile. Keep the order length,
     * width, draught, height; the values are stored as passed.
     */
    public ConvoyDimensions(int lengthCm, int widthCm, int draughtCm, int heightCm) {
        this.lengthCm = lengthCm;
        this.widthCm = widthCm;
        this.draughtCm = draughtCm;
        this.heightCm = heightCm;
    }

    public int getLengthCm() {
        return lengthCm;
    }

    public int getWidthCm() {
        return widthCm;
    }

    public int getDraughtCm() {
        return draughtCm;
    }

    public int getHeightCm() {
        return heightCm;
    }
}
