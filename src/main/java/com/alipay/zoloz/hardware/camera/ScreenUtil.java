/*
 * Reads the display's pixel width and height from the context's resources, logs them together with
 * the density, and derives a height-to-width ratio from them.
 */
package com.alipay.zoloz.hardware.camera;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

import com.alipay.zoloz.hardware.log.Logger;

public class ScreenUtil
{
  public static Point getScreenSize(Context paramContext)
  {
    DisplayMetrics localDisplayMetrics = paramContext.getResources().getDisplayMetrics();
    int i = localDisplayMetrics.widthPixels;
    int j = localDisplayMetrics.heightPixels;
    Logger.debug("Screen---Width = " + i + " Height = " + j + " densityDpi = " + localDisplayMetrics.densityDpi);
    return new Point(i, j);
  }
  
  /** Height divided by width. */
  public static float getScreenAspectRatio(Context paramContext)
  {
    Point localPoint = getScreenSize(paramContext);
    // The float cast avoids integer division, so 1080x1920 gives 1.78 rather than 1.
    return (float) localPoint.y / localPoint.x;
  }
}
