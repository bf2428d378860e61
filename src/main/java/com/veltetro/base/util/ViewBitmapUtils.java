package com.veltetro.base.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws a view that is not on screen (for example a freshly inflated poster) into a bitmap of a
 * fixed size.
 */
public class ViewBitmapUtils {

    /** Measures and lays the view out at exactly width x height pixels, then draws it. */
    public static Bitmap createBitmap(int width, int height, View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
