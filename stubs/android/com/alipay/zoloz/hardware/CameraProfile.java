// Stands in for the zoloz face SDK (com.alipay.zoloz.hardware.CameraProfile): camera settings meant for
// a range of Android versions; the default profile covers them all.
package com.alipay.zoloz.hardware;

public class CameraProfile {
    private int minSdkVersion = 0;
    private int maxSdkVersion = Integer.MAX_VALUE;

    public int getMinSdkVersion() {
        return minSdkVersion;
    }

    public void setMinSdkVersion(int minSdkVersion) {
        this.minSdkVersion = minSdkVersion;
    }

    public int getMaxSdkVersion() {
        return maxSdkVersion;
    }

    public void setMaxSdkVersion(int maxSdkVersion) {
        this.maxSdkVersion = maxSdkVersion;
    }
}
