// Stands in for android-gpuimage-plus (org.wysaid.view.CameraRecordGLSurfaceView), a native camera
// renderer no registry serves. Plain stand-in: it shows no preview and holds no camera, so it answers
// as a device without one would: recording never starts (startRecordingOver(false)), a shot yields
// no bitmap (takePictureOK(null)), focusing fails, and ending/releasing report done.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import org.wysaid.camera.CameraInstance;

public class CameraRecordGLSurfaceView extends GLSurfaceView {
    public interface StartRecordingCallback {
        void startRecordingOver(boolean success);
    }

    public interface EndRecordingCallback {
        void endRecordingOK();
    }

    public interface TakePictureCallback {
        void takePictureOK(Bitmap bmp);
    }

    public interface ReleaseOKCallback {
        void releaseOK();
    }

    public interface OnCreateCallback {
        void createOver();
    }

    /** Set by callers through reflection: the largest preview size to ask the camera for. */
    protected int mMaxPreviewWidth = 1280;
    protected int mMaxPreviewHeight = 1280;

    private final Handler main = new Handler(Looper.getMainLooper());

    public CameraRecordGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean setFlashLightMode(String mode) {
        return false;
    }

    public void switchCamera() {
    }

    public void presetCameraForward(boolean isFront) {
    }

    public void presetRecordingSize(int width, int height) {
    }

    public void setPictureSize(int width, int height, boolean isBigger) {
    }

    public void setFitFullView(boolean fit) {
    }

    public void setOnCreateCallback(OnCreateCallback callback) {
        if (callback != null) {
            main.post(callback::createOver);
        }
    }

    public CameraInstance cameraInstance() {
        return CameraInstance.getInstance();
    }

    public void focusAtPoint(float x, float y, Camera.AutoFocusCallback focusCallback) {
        if (focusCallback != null) {
            main.post(() -> focusCallback.onAutoFocus(false, null));
        }
    }

    public boolean isRecording() {
        return false;
    }

    public void startRecording(String filename, StartRecordingCallback recordingCallback) {
        if (recordingCallback != null) {
            main.post(() -> recordingCallback.startRecordingOver(false));
        }
    }

    public void endRecording(EndRecordingCallback callback) {
        if (callback != null) {
            main.post(callback::endRecordingOK);
        }
    }

    public void takeShot(TakePictureCallback callback) {
        if (callback != null) {
            main.post(() -> callback.takePictureOK(null));
        }
    }

    public void release(ReleaseOKCallback callback) {
        if (callback != null) {
            main.post(callback::releaseOK);
        }
    }

    /** No renderer runs, so there is no GL thread to resume. */
    @Override
    public void onResume() {
    }

    /** No renderer runs, so there is no GL thread to pause. */
    @Override
    public void onPause() {
    }
}
