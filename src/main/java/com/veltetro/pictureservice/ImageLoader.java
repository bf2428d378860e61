package com.veltetro.pictureservice;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.b.d_2;

import d.e.i.i.g_2;

/**
 * Image display operations; PictureService takes its implementation from FrescoImageLoader.
 */
public interface ImageLoader {

    void displayImage(String url, ImageView imageView);

    void displayImageSized(String url, int width, int height, ImageView imageView);
    
    void displayImageWithListener(ImageView imageView, int width, int height, Uri uri, d_2<g_2> listener);
    
    void displayUri(ImageView imageView, Uri uri);
}
