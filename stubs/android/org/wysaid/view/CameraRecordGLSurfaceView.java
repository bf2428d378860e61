// Stands in for android-gpuimage-plus (org.wysaid.view.CameraRecordGLSurfaceView), a native camera
// renderer no registry serves. Plain stand-in for a camera device: it shows no preview, a shot is a
// plain frame of the recording (preview) size, a recording is a short file written when it ends;
// focusing fails, and releasing reports done. Every answer comes through the caller's callback.
package org.wysaid.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;

import org.wysaid.camera.CameraInstance;

import java.io.FileOutputStream;
import java.io.IOException;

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

    private int recordWidth = 480;
    private int recordHeight = 640;
    /** The file of the recording in progress, null while none is. */
    private String recordingFile;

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
        recordWidth = width;
        recordHeight = height;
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
        return recordingFile != null;
    }

    public void startRecording(String filename, StartRecordingCallback recordingCallback) {
        recordingFile = filename;
        if (recordingCallback != null) {
            main.post(() -> recordingCallback.startRecordingOver(true));
        }
    }

    /** Writes the recording: an MP4 file type box, the start of a video file with no frames. */
    public void endRecording(EndRecordingCallback callback) {
        if (recordingFile != null) {
            try (FileOutputStream out = new FileOutputStream(recordingFile)) {
                out.write(new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
            } catch (IOException e) {
                Log.e("CameraRecordGLSurfaceView", "recording not written", e);
            }
            recordingFile = null;
        }
        if (callback != null) {
            main.post(callback::endRecordingOK);
        }
    }

    public void takeShot(TakePictureCallback callback) {
        Bitmap frame = Bitmap.createBitmap(recordWidth, recordHeight, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        if (callback != null) {
            main.post(() -> callback.takePictureOK(frame));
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
