package com.common.util;

import android.text.InputFilter;

/**
 * Input filters for text fields.
 */
public class InputFilterUtil {

    /**
     * Keeps the text to at most max characters.
     */
    public static InputFilter maxLength(int max) {
        return new InputFilter.LengthFilter(max);
    }
}
