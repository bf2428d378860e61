package com.alipay.zoloz.hardware.camera;

import android.os.Build;

import com.alipay.zoloz.hardware.CameraProfile;

public class ProfileSelector
{
  /**
   * Returns the first profile whose SDK range contains the running SDK version,
   * or a default profile if none does.
   */
  public static CameraProfile selectProfile(CameraProfile[] paramArrayOfCameraProfile)
  {
    CameraProfile localObject1 = null;
    if (paramArrayOfCameraProfile != null)
    {
      // Both SDK bounds are inclusive. When ranges overlap, the earliest matching profile in the
      // array wins.
      int k = Integer.parseInt(Build.VERSION.SDK);
      int m = paramArrayOfCameraProfile.length;
      for (int j = 0; j < m; j++)
      {
        CameraProfile localProfile = paramArrayOfCameraProfile[j];
        if ((k >= localProfile.getMinSdkVersion()) && (k <= localProfile.getMaxSdkVersion()))
        {
          localObject1 = localProfile;
          break;
        }
      }
    }
    // A null array or no match yields a new default profile, so the result is never null.
    if (localObject1 == null) {
      localObject1 = new CameraProfile();
    }
    return localObject1;
  }
}
