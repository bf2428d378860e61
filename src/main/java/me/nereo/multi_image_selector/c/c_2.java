package me.nereo.multi_image_selector.c;

import android.content.res.Resources;

/**
 * The selector's own minified size helper, under the name its callers use: a(dp) turns dp into
 * whole pixels. (Screen width and init, d() and e(Context), are ScreenUtils'.)
 */
public class c_2 {

    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
