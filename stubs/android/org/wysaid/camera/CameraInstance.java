// Stands in for android-gpuimage-plus (org.wysaid.camera.CameraInstance), a camera device library no
// registry serves. Plain stand-in: no camera is opened, so there is none to stop or focus.
package org.wysaid.camera;

public class CameraInstance {
    private static final CameraInstance INSTANCE = new CameraInstance();

    public static CameraInstance getInstance() {
        return INSTANCE;
    }

    public void stopCamera() {
    }

    public void setFocusMode(String focusMode) {
    }
}
