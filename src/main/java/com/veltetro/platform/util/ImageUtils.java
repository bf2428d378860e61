/*
 * Bitmap helpers for share thumbnails: scaleBitmap shrinks an image to fit a bound, and
 * bitmapToBytes turns the result into PNG bytes.
 */
package com.veltetro.platform.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {
	
  
  public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    // PNG is lossless, so the quality value 100 does not change the output.
    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
    if (recycle) {
      bitmap.recycle();
    }
    byte[] data = baos.toByteArray();
    try {
      baos.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  }

  public static Bitmap scaleBitmap(Bitmap source, int maxWidth, int maxHeight) {
    try {
      int width = source.getWidth();
      int height = source.getHeight();
      // A bitmap already inside the bound is returned as the same object, not a scaled copy.
      if (width <= maxWidth && height <= maxHeight) {
        return source;
      }
      // Taking the smaller ratio keeps the aspect ratio. For example, 400x200 into 100x100 gives
      // rx 0.25 and ry 0.5, so the result is 100x50.
      float rx = maxWidth * 1.0f / width;
      float ry = maxHeight * 1.0f / height;
      float ratio = Math.min(rx, ry);
      return Bitmap.createScaledBitmap(source,
          (int) (width * ratio),
          (int) (height * ratio),
          true);
    } catch (Throwable t) {
      // Any failure, including a null source, yields null.
      t.printStackTrace();
      return null;
    }
  } 
}
