/*
 * Draws a bitmap clipped to a rounded square whose side is the bitmap's shorter edge, filled
 * through a clamped BitmapShader anchored at the top-left. For a 120x80 bitmap the side is 80, so
 * the left 80x80 region is drawn, and a radius of 40 turns it into a circle.
 */
package com.veltetro.glance.base;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import kotlin.jvm.internal.Intrinsics;

public final class CircleBitmapDrawable extends Drawable {
    private final int size;
    private final float radius;
    private final Paint paint;

    public void draw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");
        float size = (float)this.size;
        canvas.drawRoundRect(0.0F, 0.0F, size, size, this.radius, this.radius, this.paint);
    }


    public int getIntrinsicHeight() {
        return this.size;
    }


    public int getIntrinsicWidth() {
        return this.size;
    }


    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }


    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }


    public int getOpacity() {
        return -3;
    }

    public CircleBitmapDrawable(Bitmap mBitmap, float radius) {
        super();
        Intrinsics.checkParameterIsNotNull(mBitmap, "mBitmap");
        Shader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        this.paint = new Paint();
        // Anti-aliasing smooths the curved corner edges.
        this.paint.setAntiAlias(true);
        this.paint.setShader(shader);
        // This side is returned as both intrinsic width and intrinsic height, so layouts size the
        // drawable as a square.
        this.size = Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        this.radius = radius;
    }
}
