/*
 * Contract for loading an image into an ImageView from a URL string or a Uri. Loads can optionally
 * target a size or take a Fresco controller listener that receives load events.
 */
package com.veltetro.pictureservice;

import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

public interface ImageLoader {

    void displayImage(String url, ImageView imageView);

    void displayImageSized(String url, int width, int height, ImageView imageView);
    
    void displayImageWithListener(ImageView imageView, int width, int height, Uri uri, ControllerListener<ImageInfo> listener);
    
    void displayUri(ImageView imageView, Uri uri);
}
