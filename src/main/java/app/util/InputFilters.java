package app.util;

import android.text.InputFilter;

/**
 * Input filters shared by the name and title fields.
 */
public class InputFilters {

    /**
     * Keeps the field to at most max characters; longer input is cut at the limit.
     */
    public static InputFilter maxLength(int max) {
        return new InputFilter.LengthFilter(max);
    }
}
