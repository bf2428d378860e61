/*
 * Placeholder drawable for an image still loading: it draws a default emoji resource until
 * setOverrideDrawable supplies the loaded image.
 */
package com.chinalwb.are.render;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.chinalwb.are.R;

public class AreUrlDrawable extends BitmapDrawable {
    private Context context;
    private Drawable overrideDrawable;
    protected Drawable placeholder;
    protected int width;
    protected int height;
    public AreUrlDrawable(Context context) {
        this.context = context;
        placeholder = context.getResources().getDrawable(R.drawable.ic_emoji_default);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoding bounds only reads the resource's size without allocating a bitmap; that size
        // becomes the bounds of both the placeholder and this drawable.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_emoji_default, options);
        width = options.outWidth;
        height = options.outHeight;

        placeholder.setBounds(0, 0, width, height);
        setBounds(new Rect(0, 0, width, height));
    }

    public void setOverrideDrawable(final Drawable drawable) {
        overrideDrawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        // The override wins once set; before that the placeholder is drawn.
        final Drawable drawable = overrideDrawable != null ? overrideDrawable : placeholder;
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }
}
