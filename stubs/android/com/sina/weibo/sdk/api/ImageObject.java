// Stands in for the legacy Weibo SDK 4.x (com.sina.weibo.sdk.api.ImageObject).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    public String imagePath;
    public byte[] imageData;
    public String title;
    public String description;
    public String actionUrl;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }
}
