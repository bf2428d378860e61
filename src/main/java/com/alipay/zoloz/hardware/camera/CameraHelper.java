/*
 * Finds the index of the first front-facing camera and picks a preview size from a camera's
 * supported list, either by minimum width plus aspect ratio or by minimum width and height. Both
 * size pickers sort the caller's list in place by ascending width, using the comparator held by
 * the lazily created singleton, and then take the first size that passes their test.
 */
package com.alipay.zoloz.hardware.camera;

import android.hardware.Camera;
import android.os.Build;

import com.alipay.zoloz.hardware.log.Logger;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraHelper
{
  /**
   * Created on the first getInstance call, which is synchronized so concurrent first calls still
   * create only one instance.
   */
  private static CameraHelper instance;
  private SizeComparator sizeComparator;
  
  private CameraHelper()
  {
    this.sizeComparator = new SizeComparator();
  }
  
  public static int getFrontCameraId()
  {
    return findFrontCameraId();
  }
  
  private static int findFrontCameraId()
  {
    int numberOfCameras;
    try
    {
      // Camera.getNumberOfCameras needs API level 9, so on SDK 8 or lower, or when the call
      // throws, zero cameras are assumed and the method returns -1.
      if (Integer.parseInt(Build.VERSION.SDK) > 8) {
        numberOfCameras = Camera.getNumberOfCameras();
      } else {
        numberOfCameras = 0;
      }
    }
    catch (Throwable localThrowable)
    {
      Logger.error("face", localThrowable.toString());
      numberOfCameras = 0;
    }
    for (int i = 0; i < numberOfCameras; i++)
    {
      try
      {
        Camera.CameraInfo localCameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(i, localCameraInfo);
        // 1 is the front-facing camera
        if (localCameraInfo.facing == 1) {
          return i;
        }
      }
      catch (Throwable localThrowable)
      {
        // cameras whose info cannot be read are skipped
      }
    }
    // -1 means no front camera was found, which also happens when reading every camera's info
    // failed.
    return -1;
  }
  
  public static synchronized CameraHelper getInstance()
  {
    CameraHelper localCameraHelper = instance;
    if (localCameraHelper == null) {
      return instance = new CameraHelper();
    }
    return localCameraHelper;
  }
  
  public boolean isAspectMatch(Camera.Size paramSize, float paramFloat)
  {
    // Compares width/height against the target with a 0.03 tolerance: 1280x720 gives 1.7778, which
    // matches a target of 1.78 because the difference is about 0.002.
    return Math.abs((float) paramSize.width / paramSize.height - paramFloat) <= 0.03D;
  }
  
  /**
   * Returns the narrowest size at least paramInt wide with a matching aspect ratio,
   * or the widest size if none matches.
   */
  public Camera.Size getBestPreviewSize(List<Camera.Size> paramList, float paramFloat, int paramInt)
  {
    if (paramList == null) {
      return null;
    }
    // The sort reorders the caller's own list.
    Collections.sort(paramList, this.sizeComparator);
    int i = 0;
    for (Camera.Size localSize : paramList)
    {
      if ((localSize.width >= paramInt) && (isAspectMatch(localSize, paramFloat)))
      {
        Logger.debug("PreviewSize:w = " + localSize.width + "h = " + localSize.height);
        break;
      }
      i++;
    }
    // When no size matches, i equals the list size and the widest size (last after sorting) is
    // returned. With widths 320, 640, 1280 and a minimum of 800 with no aspect match, 1280 is
    // returned; an empty list leads to get(-1).
    return paramList.get(i == paramList.size() ? paramList.size() - 1 : i);
  }
  
  public Camera.Size getPreviewSizeAtLeast(List<Camera.Size> paramList, int paramInt1, int paramInt2)
  {
    Camera.Size localObject = null;
    if (paramList == null) {
      return null;
    }
    // Because the list is sorted by width, the first hit is the narrowest size meeting both
    // minimums; null is returned when none does.
    Collections.sort(paramList, this.sizeComparator);
    for (Camera.Size localSize : paramList)
    {
      if ((localSize.width >= paramInt1) && (localSize.height >= paramInt2))
      {
        Logger.debug("PreviewSize:w = " + localSize.width + "h = " + localSize.height);
        localObject = localSize;
        break;
      }
    }
    return localObject;
  }
  
  /** Orders sizes by ascending width. */
  public class SizeComparator
    implements Comparator<Camera.Size>
  {
    public SizeComparator() {}
    
    @Override
    public int compare(Camera.Size paramSize1, Camera.Size paramSize2)
    {
      int width1 = paramSize1.width;
      int width2 = paramSize2.width;
      // Height is ignored, so sizes of equal width compare as 0 and Collections.sort, which is
      // stable, keeps them in their original order.
      if (width1 == width2) {
        return 0;
      }
      if (width1 > width2) {
        return 1;
      }
      return -1;
    }
  }
}
