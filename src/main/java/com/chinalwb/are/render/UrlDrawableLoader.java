/*
 * Supplies drawables for image sources met while RichTextParser builds the text. Resource emoji
 * are returned at once. Http and content sources get an AreUrlDrawable placeholder straight away
 * while Glide loads the bitmap; BitmapTarget later swaps the bitmap in and re-sets the TextView's
 * text so it is laid out again.
 */
package com.chinalwb.are.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.TextView;

import com.chinalwb.are.AREditText;
import com.chinalwb.are.glidesupport.GlideRequests;
import com.chinalwb.are.glidesupport.GlideWith;
import com.chinalwb.are.parser.html.RichTextParser;

public class UrlDrawableLoader implements RichTextParser.ImageGetter {
    private Context context;
    /**
     * Set by the constructor, so each loader uses the context it was given.
     */
    private GlideRequests glideRequests;
    private TextView textView;
    public UrlDrawableLoader(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;
        glideRequests = GlideWith.withContext(context);
    }

    @Override
    public Drawable getDrawable(String href) {
        if (href.startsWith("emoji")) {
            // Skips the five-letter prefix plus one separator and reads the rest as a resource id,
            // e.g. "emoji:42" gives 42; a non-numeric rest throws NumberFormatException, which is
            // not caught here.
            String emoji = href.substring(6);
            int resId = Integer.parseInt(emoji);
            Drawable drawable = this.context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        }
        // Also covers https. The placeholder is returned before loading finishes, so the parser
        // first lays it out at the default emoji size.
        if (href.startsWith("http")) {
            AreUrlDrawable areUrlDrawable = new AreUrlDrawable(context);
            BitmapTarget target = new BitmapTarget(areUrlDrawable, textView);
            glideRequests.asBitmap() // as Bitmap
                    .load(href)
                    .into(target);
            return areUrlDrawable;
        }
        if (href.startsWith("content")) {
            AreUrlDrawable areUrlDrawable = new AreUrlDrawable(context);
            BitmapTarget target = new BitmapTarget(areUrlDrawable, textView);

            Uri uri = null;
            // A failure while parsing or starting the load is printed and the method falls through
            // to return null.
            try {
                uri = Uri.parse(href);
                glideRequests.asBitmap() // as Bitmap
                        .loadUri(uri)
                        .into(target);
                return areUrlDrawable;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Sources with any other prefix get no drawable.
        return null;
    }

    private static class BitmapTarget extends com.bumptech.glide.request.target.SimpleTarget<Bitmap> {

        private final AreUrlDrawable drawable;
        private TextView textView;

        @Override
        public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
            int width = resource.getWidth();
            int height = resource.getHeight();
            Rect rect = new Rect(0, 0, width, height);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(resource);
            bitmapDrawable.setBounds(rect);
            // The placeholder already handed to the text takes the bitmap's pixel size, matching
            // the inner bitmap drawable.
            drawable.setBounds(rect);
            drawable.setOverrideDrawable(bitmapDrawable);
            // The text is re-set with AREditText monitoring stopped and restarted afterwards, so
            // layout is measured again with the new bounds.
            AREditText.stopMonitor();
            textView.setText(this.textView.getText());
            textView.invalidate();
            AREditText.startMonitor();
        }

        private BitmapTarget(AreUrlDrawable drawable, TextView textView) {
            this.drawable = drawable;
            this.textView = textView;
        }
    }
}
