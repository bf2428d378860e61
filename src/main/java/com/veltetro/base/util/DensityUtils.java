/*
 * Converts between density-independent pixels and screen pixels using the display density of the
 * given context's resources; every dp-to-px variant ends in dpToPx.
 */
package com.veltetro.base.util;

import android.content.Context;

import com.veltetro.base.BaseApplication;

/**
 * dp and px conversions, rounded to the nearest pixel.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results: 10 dp at density 2.625 is 26.25,
        // plus 0.5 is 26.75, which casts to 26.
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dpToPixel(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(int dp) {
        return dpToPx(BaseApplication.getAppContext(), dp);
    }

    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }
}
