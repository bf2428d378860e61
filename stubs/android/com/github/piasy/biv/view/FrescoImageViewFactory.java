// Stands in for BigImageViewer's FrescoImageViewFactory 1.8.1 (com.github.piasy.biv.view.FrescoImageViewFactory),
// the image-view factory module no registry serves: still images stay with the served core's
// subsampling view; animated ones (GIF, animated WebP) play in a Fresco SimpleDraweeView.
package com.github.piasy.biv.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;

public class FrescoImageViewFactory extends ImageViewFactory {
    @Override
    protected View createAnimatedImageView(Context context, int imageType, int initScaleType) {
        return new SimpleDraweeView(context);
    }

    @Override
    public void loadAnimatedContent(View view, int imageType, File imageFile) {
        if (view instanceof SimpleDraweeView) {
            ((SimpleDraweeView) view).setController(Fresco.newDraweeControllerBuilder()
                    .setUri(Uri.fromFile(imageFile))
                    .setAutoPlayAnimations(true)
                    .build());
        }
    }
}
