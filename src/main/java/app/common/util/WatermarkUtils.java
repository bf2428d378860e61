/*
 * Produces a watermarked copy of a bitmap: white, shadowed text in the bottom-right corner, with
 * an optional resource icon just to its left. The margin and text size scale with the picture's
 * width.
 */
package app.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.veltetro.base.BaseApplication;

public class WatermarkUtils {

    /**
     * A copy of src with the icon and the text drawn in its bottom right corner, sized to the
     * picture's width.
     */
    public static Bitmap drawWaterMark(Bitmap src, String text, int iconRes) {
        // All drawing happens on a mutable ARGB_8888 copy, so src itself is left untouched.
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        float margin = out.getWidth() / 40f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        // Example: a 1200-pixel-wide picture gets a 30-pixel margin and 50-pixel text.
        paint.setTextSize(out.getWidth() / 24f);
        paint.setShadowLayer(2f, 1f, 1f, Color.argb(128, 0, 0, 0));
        float textWidth = paint.measureText(text);
        float baseline = out.getHeight() - margin;
        canvas.drawText(text, out.getWidth() - margin - textWidth, baseline, paint);
        Bitmap icon = BitmapFactory.decodeResource(BaseApplication.getAppContext().getResources(), iconRes);
        if (icon != null) {
            int size = (int) paint.getTextSize();
            Bitmap scaled = Bitmap.createScaledBitmap(icon, size, size, true);
            // The icon is a square whose side equals the text size. It sits half a margin to the
            // left of the text, and its bottom lines up with the text's descent below the
            // baseline.
            canvas.drawBitmap(scaled, out.getWidth() - margin - textWidth - size - margin / 2,
                    baseline - size + paint.descent(), paint);
        }
        return out;
    }
}
