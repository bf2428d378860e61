/*
 * Converts color strings into Android color ints and reorders RGBA hex strings into ARGB, which is
 * the order Color.parseColor expects.
 */
package app.util;

import android.graphics.Color;

import com.veltetro.base.util.Logger;

public class ColorUtils {
    /**
     * Alpha 0.5 becomes (int)127.5 = 127, clamped to 0..255, and replaces the top byte; an
     * unparseable color becomes 0, so the result is black with that alpha.
     */
    public static int withAlpha(float alpha, String color) {
        Logger.log("getColorWithAlpha:" + color);
        int alphaInt = Math.min(255, Math.max(0, (int) (alpha * 255)));
        return (safeParseColor(color) & 0x00FFFFFF) + (alphaInt << 24);
    }

    public static int safeParseColor(String color) {
        int colorInt = 0;
        try {
            colorInt = Color.parseColor(color);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return colorInt;
    }

    /**
     * Strips a "0x" prefix and ensures a leading "#"; only 9-character strings are reordered, so
     * "#11223344" becomes "#44112233", while other lengths keep their original order.
     */
    public static String rgbaToArgb(String color) {
        try {
            if (color.startsWith("0x") || color.startsWith("0X")) {
                color = color.substring(2);
            }
            if (!color.startsWith("#")) {
                color = "#" + color;
            }

            if (color.length() == 9) {
                StringBuilder builder = new StringBuilder();
                builder.append('#');
                builder.append(color.substring(7, 9));
                builder.append(color.substring(1, 7));

                Logger.log("argb:" + builder);
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        return color;
    }
}
