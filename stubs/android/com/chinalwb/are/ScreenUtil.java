// Stand-in for AREditor's com.chinalwb.are.ScreenUtil (library not served).
package com.chinalwb.are;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /** {width, height} of the screen in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
