package app.common.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filters for text fields.
 */
public class TextFilters {

    /**
     * Limits the text by weight: a CJK or other non-ASCII character weighs 2, an ASCII character
     * 1. Input that would pass the limit is cut at the last character that still fits.
     */
    public static InputFilter maxLength(final int maxWeight) {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                       int dstart, int dend) {
                int kept = weight(dest, 0, dstart) + weight(dest, dend, dest.length());
                int room = maxWeight - kept;
                if (room <= 0) {
                    return "";
                }
                int used = 0;
                for (int i = start; i < end; ) {
                    used += weight(source.charAt(i));
                    if (used > room) {
                        return source.subSequence(start, i);
                    }
                    i += Character.charCount(Character.codePointAt(source, i));
                }
                return null;
            }
        };
    }

    private static int weight(CharSequence text, int from, int to) {
        int sum = 0;
        for (int i = from; i < to; ) {
            sum += weight(text.charAt(i));
            i += Character.charCount(Character.codePointAt(text, i));
        }
        return sum;
    }

    private static int weight(char c) {
        return c < 0x80 ? 1 : 2;
    }
}
