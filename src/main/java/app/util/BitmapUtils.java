/*
 * Draws a scaled resource image and a text caption into the lower right corner of a copy of a
 * photo, and compresses image files on disk. addWatermark scales the resource image with
 * scaleBitmap and renders the caption through textToBitmap, sizing both from the photo's
 * dimensions. compressImage runs the Luban builder synchronously and falls back to the input path.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.DensityUtils;

import top.zibin.luban.Luban;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BitmapUtils {
    /**
     * Returns null for a null source or on any throwable. It returns the untouched src when the
     * scaled image does not fit, the copy with only the image when the caption does not fit, and
     * otherwise the copy with both drawn.
     */
    public static Bitmap addWatermark(Bitmap src, String watermarkText, int watermarkResId) {
        if (src == null) {
            return null;
        }

        try {
            // 获取原始图片的宽与高
            int mSrcWidth = src.getWidth();
            int mSrcHeight = src.getHeight();

            Bitmap icon = Bitmap.createBitmap(mSrcWidth, mSrcHeight, src.getConfig());
            Canvas canvas = new Canvas(icon);
            //在0，0坐标开始画入src,也就是原始图片
            canvas.drawBitmap(src, 0, 0, null);

                Bitmap decodeResource = BitmapFactory.decodeResource(BaseApplication.getApp().getResources(), watermarkResId);
                // The image is scaled to 16.1% of the photo width and keeps its aspect ratio; a
                // 1000-px-wide photo and a 200x100 resource give a ratio of 0.805 and a 161x80
                // image.
                float watermarkWidth = 0.161f * mSrcWidth;
                float scaleWidthRatio = watermarkWidth / decodeResource.getWidth();
                decodeResource = scaleBitmap(decodeResource, (int) (decodeResource.getWidth() * scaleWidthRatio),
                        (int) (decodeResource.getHeight() * scaleWidthRatio));

                // The right edge sits at 97.3% of the width and the bottom at 94.9% of the height;
                // for a 1000x1000 photo and the 161x80 image that gives top 869 and left 812.
                int watermarkTop = (int) (0.949f * mSrcHeight - decodeResource.getHeight());
                int watermarkLeft = (int) (0.973f * mSrcWidth - decodeResource.getWidth());

                // A negative offset means the image would hang past the top or left edge, so the
                // copy is dropped and the original is returned.
                if (watermarkTop < 0 || watermarkLeft < 0) {
                    return src;
                }

                canvas.drawBitmap(decodeResource, watermarkLeft, watermarkTop, null);

                Bitmap watermarkBitmap = textToBitmap(BaseApplication.getApp(), watermarkText, Color.WHITE, DensityUtils.dp2px(BaseApplication.getApp(), 14f));
                // The caption is scaled to 70% of the image's height with its aspect ratio kept;
                // its bottom sits at 98.5% of the height, and it shares the image's 97.3% right
                // edge.
                float scaleTextRatio = decodeResource.getHeight() * 0.7f / watermarkBitmap.getHeight();
                watermarkBitmap = scaleBitmap(watermarkBitmap, (int) (watermarkBitmap.getWidth() * scaleTextRatio), (int) (watermarkBitmap.getHeight() * scaleTextRatio));
                watermarkTop = (int) (mSrcHeight * 0.985f - watermarkBitmap.getHeight());
                watermarkLeft = (int) (0.973f * mSrcWidth - watermarkBitmap.getWidth());

                if (watermarkTop < 0 || watermarkLeft < 0) {
                    return icon;
                }

                canvas.drawBitmap(watermarkBitmap, watermarkLeft, watermarkTop, null);

            return icon;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Filtering is off, so pixels are sampled without smoothing; a target size of zero or less
     * makes createScaledBitmap throw, and addWatermark's catch turns that into null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
    }

    public static Bitmap textToBitmap(Context context, String text, int color, int fontSize) {
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(color);
        textPaint.setTextSize(fontSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setStrokeWidth(5);

        // 单行高度
        int textHeight = (int) ((int) (-textPaint.ascent() + 1) + textPaint.descent() + 3);
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        int textWidth = rect.width() + 20;
        int allValidTextWidth = (int) textPaint.measureText(text);
        textWidth = textWidth > allValidTextWidth ? allValidTextWidth : textWidth;
        // The layout wraps at the full advance width, so only line breaks in the text add lines;
        // the bitmap height uses textHeight per line, not the layout's own height.
        StaticLayout staticLayout = new StaticLayout(text, 0, text.length(), textPaint, allValidTextWidth, Layout.Alignment.ALIGN_NORMAL, 2f, 2f, false);

        int newTextHeight = staticLayout.getLineCount() * textHeight; //多行文字显示
        Bitmap bitmap;
        // Empty text gives a width of 0, so a 1x1 bitmap is made instead, because createBitmap
        // rejects zero sizes.
        if (textWidth > 0 && newTextHeight > 0) {
            bitmap = Bitmap.createBitmap(textWidth, newTextHeight, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        staticLayout.draw(canvas);
        return bitmap;
    }

    /**
     * Returns the compressed copy's path, or imgPath when the result is empty or anything throws,
     * including a null external cache directory.
     */
    public static String compressImage(String imgPath) {
        List<String> list = new ArrayList<>();
        list.add(imgPath);
        try {
            Luban.Builder builder = Luban.with(BaseApplication.getApp());
            builder.load(list);
            builder.setFocusAlpha(true);
            builder.ignoreBy(2048);
            builder.setTargetDir(BaseApplication.getAppContext().getExternalCacheDir().getAbsolutePath());
            // Empty paths and files ending in .gif, matched in any case, are filtered out, so a
            // GIF yields an empty list and imgPath comes back.
            builder.filter(path -> !TextUtils.isEmpty(path) && !path.toLowerCase().endsWith(".gif"));
            List<File> fileList = builder.get();
            if (fileList != null && !fileList.isEmpty()) {
                return fileList.get(0).getAbsolutePath();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return imgPath;
    }
}
