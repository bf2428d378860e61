package core.common.util;

import java.util.Collection;

import app.util.CommonUtils;

/**
 * The shared helpers of the base library, under the names the app calls them by; each is the
 * helper of the same name in app.util.CommonUtils.
 */
public class BaseUtils {

    public static boolean isNotEmpty(Collection collection) {
        return CommonUtils.isNotEmpty(collection);
    }

    public static int safeParseInt(String value) {
        return CommonUtils.safeParseInt(value);
    }

    public static long safeParseLong(String value) {
        return CommonUtils.safeParseLong(value);
    }

    /**
     * The text in a font tag of the colour resource colorRes.
     */
    public static String colorHtml(String text, int colorRes) {
        return CommonUtils.colorHtml(text, colorRes);
    }

    /**
     * The coloured text as a link to url.
     */
    public static String linkHtml(String text, String url, int colorRes) {
        return CommonUtils.linkHtml(text, url, colorRes);
    }
}
