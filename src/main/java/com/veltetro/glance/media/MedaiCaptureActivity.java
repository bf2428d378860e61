/*
 * Full-screen camera screen. A short tap on the shutter takes a photo, and holding it records
 * video that stops on release or after about a minute. Afterwards a result panel offers save to
 * gallery, retake, or confirm, which returns the file path and capture type to the caller. A
 * one-second timer started on touch-down drives the hold: its second tick starts recording and
 * later ticks update the ring and the elapsed-seconds label. The fields captureType, mediaPath and
 * readyToRecord are shared by the touch handler, the recorder callbacks and the result buttons.
 * Result views are switched through subscribeMainThread.
 */
package com.veltetro.glance.media;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import app.util.CommonUtils;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.AppStorage;
import com.veltetro.base.util.ImageSaver;
import com.veltetro.base.util.GallerySaver;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.PermissionUtils;
import com.veltetro.base.util.ReflectUtils;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.view.RingProgressView;


import java.io.File;
import java.util.concurrent.TimeUnit;

import org.wysaid.camera.CameraInstance;
import org.wysaid.view.CameraRecordGLSurfaceView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;
import me.nereo.multi_image_selector.utils.ScreenUtils;

public class MedaiCaptureActivity extends AppBaseActivity {
    @BindView(R.id.myGLSurfaceView)
    CameraRecordGLSurfaceView mCameraView;
    @BindView(com.veltetro.flash.R.id.top_lay)
    FrameLayout topLay;
    @BindView(R.id.camera_flash)
    ImageView cameraFlash;
    @BindView(R.id.camera_switch)
    ImageView cameraSwitch;
    @BindView(R.id.close_page)
    ImageView closePage;
    @BindView(com.veltetro.flash.R.id.tool_lay)
    ConstraintLayout toolLay;
    @BindView(R.id.start_btn_circle)
    ImageView startBtnCircle;
    @BindView(R.id.start_btn)
    FrameLayout startBtn;
    @BindView(R.id.start_btn_lay)
    FrameLayout startBtnLay;
    @BindView(R.id.btn_desc)
    TextView btnDesc;
    @BindView(R.id.audio)
    TextView audio;
    @BindView(R.id.tool_lay_below)
    ConstraintLayout toolLayBelow;
    @BindView(R.id.below_lay)
    FrameLayout belowLay;
    @BindView(R.id.record_progress)
    RingProgressView recordProgress;
    @BindView(R.id.record_count_down)
    TextView recordCountDown;

    /**
     * True while no recording is in progress. It is cleared just before startRecording and set
     * back when recording finishes or fails to start, and release only stops recording when it is
     * false.
     */
    private boolean readyToRecord = true;
    /**
     * Hold timer from startCountDown. It is disposed on release, cancel, a quick tap, or at tick
     * 60.
     */
    private DisposableSubscriber countDownSubscription;
    private int touchSlop = 5;
    /**
     * Mode 3, the default when the intent has no extra, is the only mode in which holding the
     * button records video. It also picks the button hint text.
     */
    private int captureMode = 3;
    private Bitmap capturedBitmap;
    @BindView(R.id.video_play_btn)
    ImageView videoPlayBtn;
    @BindView(R.id.result_img)
    ImageView resultImg;
    @BindView(R.id.result_video)
    VideoView resultVideo;
    @BindView(R.id.save)
    TextView save;
    @BindView(R.id.retake)
    TextView retake;
    @BindView(R.id.result_top)
    ConstraintLayout resultTop;
    @BindView(R.id.result_below)
    ConstraintLayout resultBelow;
    @BindView(com.veltetro.flash.R.id.back)
    ImageView back;
    @BindView(R.id.confirm)
    ImageView confirm;
    /**
     * 0 after a reset, 1 for a photo, 2 for a video. It is returned as SELECTED_TYPE_PARAM and
     * selects the save branch and the result layout.
     */
    private int captureType;
    /**
     * Path of the recorded mp4, or of the jpg written on confirm. It is empty after a reset.
     */
    private String mediaPath;

    /**
     * Undoes showResultLayout: the preview is resumed because showResultLayout released and paused
     * it, and both shutter views are set back from the 1.28/0.72 recording scale.
     */
    @OnClick(com.veltetro.flash.R.id.back)
    public void onBackClicked() {
        this.mCameraView.setVisibility(View.VISIBLE);
        this.mCameraView.onResume();
        this.toolLay.setVisibility(View.VISIBLE);
        this.toolLayBelow.setVisibility(View.VISIBLE);
        this.resultTop.setVisibility(View.GONE);
        this.resultBelow.setVisibility(View.GONE);
        this.btnDesc.setVisibility(View.VISIBLE);
        this.audio.setVisibility(View.GONE);
        this.videoPlayBtn.setVisibility(View.GONE);
        this.captureType = 0;
        this.mediaPath = "";
        this.recordProgress.setVisibility(View.GONE);
        this.recordCountDown.setVisibility(View.GONE);
        this.startBtn.setScaleX(1f);
        this.startBtn.setScaleY(1f);
        this.startBtnCircle.setScaleX(1f);
        this.startBtnCircle.setScaleY(1f);
    }

    @OnClick(R.id.save)
    public void onSaveClicked() {
        // Only type 1 saves the bitmap; every other type, including a reset 0, saves the file at
        // mediaPath under a timestamped name.
        if (this.captureType == 1) {
            GallerySaver.saveImage(this, capturedBitmap);
        } else {
            GallerySaver.saveVideo(this, mediaPath, "v_save_" +
                    System.currentTimeMillis() + ".mp4");
        }
    }

    @OnClick(R.id.retake)
    public void onReCapture() {
        onBackClicked();
    }

    @OnClick(R.id.confirm)
    public void onConfirmClicked() {
        // A photo exists only as a bitmap, so it is first written to a timestamped jpg in the
        // media dir, and the result is returned from the save callback. A video is already on
        // disk.
        if (captureType == 1) {
            mediaPath = new File(AppStorage.getMediaDir(BaseApplication.getAppContext()),
                    "/rec_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
            ImageSaver.saveBitmap(capturedBitmap,
                    mediaPath,
                    (outputFileName, error) -> onImageSaved(outputFileName, error));
        } else {
            returnResult();
        }
    }

    /**
     * The extra key SELECTED_TYPE_PARAM is the same one onCreate reads as the capture mode.
     */
    private void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("SELECTED_FILE_PATH_PARAM",
                mediaPath);
        intent.putExtra("SELECTED_TYPE_PARAM",
                captureType);
        setResult(Activity.RESULT_OK,
                intent);
        finish();
    }

    private void onImageSaved(String path, String error) {
        // A null path leaves the result panel on screen without finishing.
        if (path != null) {
            returnResult();
        }
    }

    @OnClick(R.id.close_page)
    public void onClosePageClicked() {
        // Finishes with no data intent.
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @OnClick(R.id.camera_flash)
    public void onCameraFlashClicked() {
        // The icon's selected state mirrors the flash mode, toggling between ON and OFF.
        if (this.cameraFlash.isSelected()) {
            this.cameraFlash.setSelected(false);
            this.mCameraView.setFlashLightMode(Camera.Parameters.FLASH_MODE_OFF);
        } else {
            this.cameraFlash.setSelected(true);
            this.mCameraView.setFlashLightMode(Camera.Parameters.FLASH_MODE_ON);
        }
    }

    @OnClick(R.id.camera_switch)
    public void onCameraSwitchClicked() {
        this.cameraSwitch.setSelected(!this.cameraSwitch.isSelected());
        this.mCameraView.switchCamera();
    }

    @OnClick(R.id.audio)
    public void onAudioClicked() {

    }

    @OnTouch(R.id.start_btn)
    public boolean onStartBtnClicked(View v,
                                     MotionEvent event) {
        // Touch-down stores raw screen position and time; release then decides between photo and
        // end of a hold.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                touchDownX = event.getRawX();
                touchDownY = event.getRawY();
                touchDownTime = event.getEventTime();
                // Tick 0 fires at once and does nothing, so recording begins only once the button
                // has been held a full second.
                if (captureMode == 3) {
                    // holding the button starts video recording on the first timer tick
                    countDownSubscription =
                            startCountDown();
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                float upY = event.getRawY() - touchDownY;
                float upX = event.getRawX() - touchDownX;
                // 小于0 是上滑
                // 200ms 内没有下滑 也没有上滑  视为拍照
                if (Math.abs(upY) < 100 && Math.abs(upX) < 100 &&
                        event.getEventTime() - touchDownTime < 200
                ) {
                    CommonUtils.disposeQuietly(countDownSubscription);
                    takePhoto();
                }
                // The subscription is still live after any release that was not a tap. A 0.5 s
                // hold disposes it before tick 1, so nothing is recorded; a 3.5 s hold started
                // recording at tick 1, so it is stopped here. After the 60-tick auto-stop the
                // subscription is already disposed, which avoids stopping twice.
                if (countDownSubscription != null && !countDownSubscription.isDisposed()) {
                    CommonUtils.disposeQuietly(countDownSubscription);
                    if (!readyToRecord) {
                        stopVideoRecording();
                    }
                }

            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                if (countDownSubscription != null && !countDownSubscription.isDisposed()) {
                    CommonUtils.disposeQuietly(countDownSubscription);
                    if (!readyToRecord) {
                        stopVideoRecording();
                    }
                }
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float upY = event.getRawY() - touchDownY;
                float upX = event.getRawX() - touchDownX;
            }
            break;

        }
        // The handler consumes every event, including ACTION_DOWN, so the release and cancel of
        // the same gesture are still delivered here.
        return true;
    }

    private void stopVideoRecording() {
        Logger.debug("endRecord");
        // onPhotoRecorded only sets resultImg and leaves captureType at 2, so the shot becomes the
        // video's cover rather than a photo result.
        mCameraView.endRecording(this::onVideoRecordFinished);
        //录制一张封面图
        mCameraView.takeShot(this::onPhotoRecorded);
    }

    private DisposableSubscriber startCountDown() {
        // Emits 0, 1, 2 and so on, one per second starting immediately, and delivers them on the
        // main thread so onNext can touch views.
        Flowable<Long> recordTimer =
                Flowable.interval(0L, 1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread());
        DisposableSubscriber countDownObserver = new DisposableSubscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
                if (aLong < 1) {
                } else if (aLong == 1) {
                    // Tick 1 comes one second after touch-down; it starts recording and switches
                    // the button to its enlarged recording look.
                    startRecordingWithPermission();
                    recordProgress.setVisibility(View.VISIBLE);
                    recordCountDown.setVisibility(View.VISIBLE);
                    btnDesc.setVisibility(View.GONE);
                    recordProgress.setItemsLineWidth(dpToPx(5));
                    recordProgress.setFirstIndicatorColor(R.color.FF4E4E);
                    recordCountDown.setText(getString(R.string.recorded_time, "00"));
                    startBtn.setScaleX(1.28f);
                    startBtn.setScaleY(1.28f);
                    startBtnCircle.setScaleX(0.72f);
                    startBtnCircle.setScaleY(0.72f);
                } else if (aLong >= 60) {
                    // Recording began at tick 1, so stopping at tick 60 caps a video at about 59
                    // seconds.
                    CommonUtils.disposeQuietly(countDownSubscription);
                    stopVideoRecording();
                } else {
                    // Elapsed seconds are tick minus 1, and integer division gives the ring
                    // percent. Tick 31 gives 30*100/60 = 50; tick 59, the last drawn, gives 96.
                    int progress = (int) ((aLong - 1) * 100 / 60);
                    recordProgress.setProgeress(progress);
                    // Pads to two digits, so tick 6 shows "05".
                    if ((aLong - 1) < 10) {
                        recordCountDown.setText(getString(R.string.recorded_time,
                                "0" + (aLong - 1)));
                    } else {
                        recordCountDown.setText(getString(R.string.recorded_time,
                                "" + (aLong - 1)));
                    }
                }
            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onComplete() {

            }
        };
        recordTimer.subscribeWith(countDownObserver);
        // subscribeWith subscribes this same observer, so the caller disposes the object that
        // receives the ticks.
        return countDownObserver;
    }

    /**
     * Raw screen coordinates and event time of the last touch-down on the shutter, compared on
     * release.
     */
    float touchDownX = 0;
    float touchDownY = 0;
    long touchDownTime;

    private void takePhoto() {
        // Set before the shot so that showResultLayout hides the video views.
        this.captureType = 1;
        mCameraView.takeShot(this::onPhotoCaptured);
    }


    private void startRecordingWithPermission() {
        if (PermissionUtils.hasRecordPermission(this)) {
            startVideoRecording();
        } else {
            // Without record permission, the request uses code 1 and this tick starts no
            // recording.
            PermissionUtils.requestRecordPermission(this, 1);
        }
    }

    private void startVideoRecording() {
        // Set before the readiness check, so the type is 2 even when the start is refused.
        this.captureType = 2;
        if (!readyToRecord) {
            Logger.info("MedaiCaptureActivity", "Please wait for the call...");
            return;
        }
        // Cleared before startRecording so a second start cannot overlap; onRecordStarted sets it
        // back if the start fails.
        readyToRecord = false;
        if (!mCameraView.isRecording()) {
            Logger.info("Start recording...");
            mediaPath = new File(AppStorage.getMediaDir(BaseApplication.getAppContext()),
                    "/rec_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
            mCameraView.startRecording(
                    mediaPath,
                    this::onRecordStarted);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.ac_media_capture);

        // Writes the camera view's private maximum preview fields reflectively, capping each side
        // at 1920 before setupCamera configures the view.
        ReflectUtils.setField(mCameraView, "mMaxPreviewWidth", 1920);
        ReflectUtils.setField(mCameraView, "mMaxPreviewHeight", 1920);

        setFullScreen();
        captureMode = getIntent().getIntExtra("SELECTED_TYPE_PARAM", 3);
        setupCamera();
        recordProgress.setItemsLineWidth(dpToPx(5));
        recordProgress.setFirstIndicatorColor(R.color.FF4E4E);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the shared camera and releases the GL view while the screen is hidden; onResume
        // restarts the preview.
        CameraInstance.getInstance().stopCamera();
        mCameraView.release(null);
        mCameraView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCameraView.onResume();
    }

    private void setupCamera() {
        final int previewWidth = ScreenUtils.getScreenWidth();
        // The preview is 3:4 portrait: a 1080 px wide screen gives 1440 px, used for the top area,
        // the recording size and the picture size.
        final int previewHeight = (int) (previewWidth * 4.0f / 3.0f);
        CommonUtils.setHeight(topLay, previewHeight);
        this.btnDesc.setText(captureMode == 3 ? R.string.capture_btn_desc :
                R.string.capture_btn_desc_img);
        // Overwrites the default of 5 with the platform's scaled touch slop.
        touchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        mCameraView.presetCameraForward(false);
        mCameraView.presetRecordingSize(previewWidth, previewHeight);
        mCameraView.setPictureSize(previewWidth, previewHeight, true);

        mCameraView.setZOrderOnTop(false);
        mCameraView.setZOrderMediaOverlay(false);
        mCameraView.setFitFullView(false);

        mCameraView.setOnCreateCallback(
                () -> Logger.debug("MedaiCaptureActivity",
                        "view onCreate"));
        mCameraView.setOnTouchListener(
                (v,
                 event) -> onPreviewTouch(v, event));
    }

    private boolean onPreviewTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            Logger.debug("MedaiCaptureActivity",
                    String.format("Tap to focus: %g, %g", event.getX(), event.getY()));
            // Focus coordinates are fractions of the view size; a tap at (540, 720) on a 1080x1440
            // view focuses at (0.5, 0.5).
            float focusX = event.getX() / mCameraView.getWidth();
            float focusY = event.getY() / mCameraView.getHeight();
            mCameraView.focusAtPoint(focusX, focusY, (success, camera) -> {
                onFocusResult(focusX, focusY, success, camera);
            });
        }
        // Consumes the touch so the preview keeps getting the rest of the gesture.
        return true;
    }

    private void onFocusResult(float focusX, float focusY, boolean success, Camera camera) {
        if (success) {
            Logger.info("MedaiCaptureActivity",
                    String.format("Focus OK, pos: %g, %g", focusX, focusY));
        } else {
            Logger.info("MedaiCaptureActivity",
                    String.format("Focus failed, pos: %g, %g", focusX, focusY));
            // After a failed tap-focus, the camera falls back to continuous video focus.
            mCameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
    }

    private void onVideoRecordFinished() {
        // Reopens the gate so the next hold can record again.
        readyToRecord = true;
        subscribeMainThread(this::showRecordedVideo);
        showResultPanel();
    }

    private void showRecordedVideo() throws Exception {
        resultVideo.setVideoPath(mediaPath);
    }

    private void onPhotoCaptured(Bitmap bitmap) {
        if (bitmap != null) {
            capturedBitmap = bitmap;
            subscribeMainThread(this::showCapturedImage);
            showResultPanel();
        }
    }

    private void showCapturedImage() throws Exception{
        resultImg.setImageBitmap(capturedBitmap);
    }

    private void showResultPanel() {
        // Posted through subscribeMainThread like the other view updates, so recorder and shot
        // callbacks never change views directly.
        subscribeMainThread(this::showResultLayout);
    }

    private void showResultLayout() throws Exception {
        // Releases the camera the same way onPause does; onBackClicked resumes it.
        CameraInstance.getInstance().stopCamera();
        mCameraView.release(null);
        mCameraView.onPause();
        mCameraView.setVisibility(View.GONE);
        toolLay.setVisibility(View.GONE);
        toolLayBelow.setVisibility(View.GONE);
        resultBelow.setVisibility(View.VISIBLE);
        resultTop.setVisibility(View.VISIBLE);
        // resultImg stays visible for both types because it holds either the photo or the video's
        // cover frame.
        resultImg.setVisibility(View.VISIBLE);
        if (captureType == 2) {
            audio.setVisibility(View.GONE);
            videoPlayBtn.setVisibility(View.VISIBLE);
            resultVideo.setVisibility(View.VISIBLE);
        } else {
            audio.setVisibility(View.GONE);
            videoPlayBtn.setVisibility(View.GONE);
            resultVideo.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.video_play_btn)
    public void onVideoPlayBtnClicked() {
        // Playback hides the cover and play button; when playback completes only the play button
        // returns.
        resultVideo.requestFocus();
        resultVideo.start();
        resultVideo.setOnCompletionListener(this::onVideoPlaybackCompleted);
        videoPlayBtn.setVisibility(View.GONE);
        resultImg.setVisibility(View.GONE);
    }

    private void onPhotoRecorded(Bitmap bitmap) {
        // A null cover shot is ignored, so resultImg keeps whatever it showed before.
        if (bitmap != null) {
            subscribeMainThread(() -> {
                resultImg.setImageBitmap(bitmap);
            });
        }
    }

    private void onVideoPlaybackCompleted(MediaPlayer mediaPlayer) {
        videoPlayBtn.setVisibility(View.VISIBLE);
    }

    private void onRecordStarted(boolean success) {
        // On a failed start the gate reopens, but the timer keeps running until release.
        if (!success) {
            readyToRecord = true;
        }
    }
}
