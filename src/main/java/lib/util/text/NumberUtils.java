package lib.util.text;

/**
 * Number parsing that never throws.
 */
public class NumberUtils {

    /**
     * Parses text as a long; null, blank or non-numeric text gives 0.
     */
    public static long toLong(String text) {
        if (text == null) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
