package com.veltetro.base.ui.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.soundcloud.android.crop.Crop;

/**
 * Opens the crop screen for one image and reads its result. The screen answers the starting
 * activity's onActivityResult with request code 6709 (Crop.REQUEST_CROP); the cropped image is
 * written to the destination given to of.
 */
public class ImageCropper {

    private final Crop crop;

    private ImageCropper(Uri source, Uri destination) {
        crop = Crop.of(source, destination);
    }

    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    public void start(Activity activity) {
        crop.start(activity);
    }

    /**
     * The destination Uri from a crop result intent, or null when the intent carries none.
     */
    public static Uri getOutput(Intent result) {
        return Crop.getOutput(result);
    }
}
