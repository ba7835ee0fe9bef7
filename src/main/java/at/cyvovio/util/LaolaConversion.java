package at.cyvovio.util;

/**
 * Conversions that never throw.
 */
public class LaolaConversion {

    /**
     * The value as int, or 0 when it is null or not a number.
     */
    public static int makeSafeIntegerConversion(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
