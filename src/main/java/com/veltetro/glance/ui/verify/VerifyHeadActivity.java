/*
 * Drives a video check of the user's face: it shows a camera preview and the user's avatar,
 * records a clip for a fixed number of seconds with a countdown ring, uploads the file and submits
 * it for audit. Control runs from the start button through an audio-permission check to
 * startRecording. Its success callback starts a one-second interval whose last tick stops
 * recording, and the stop callback releases the camera and calls uploadVideo. The canRecord flag
 * and the countdown handle are shared across these callbacks and reset in onPause, so an
 * interrupted take can be started again.
 */
package com.veltetro.glance.ui.verify;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.util.AppStorage;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.PermissionUtils;
import com.veltetro.base.util.ReflectUtils;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.base.ui.BaseActivity;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.base.QiniuUploader;
import com.veltetro.glance.base.view.RingProgressView;
import com.veltetro.http.ResponseObserver;
import com.veltetro.http.upload.ResultCallback;
import com.veltetro.http.upload.UploadResult;
import com.veltetro.http.model.HttpImage;
import com.veltetro.http.rsp.CommonRsp;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;

import app.util.CommonUtils;


import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.wysaid.camera.CameraInstance;
import org.wysaid.view.CameraRecordGLSurfaceView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.subscribers.DisposableSubscriber;
import me.nereo.multi_image_selector.utils.ScreenUtils;

public final class VerifyHeadActivity extends AppBaseActivity {

    /**
     * Absolute path of the clip being recorded. startRecording sets it and uploadVideo reads it;
     * it is empty until the first recording starts.
     */
    private String videoPath = "";
    /**
     * Stops recordings from overlapping. It is cleared before the asynchronous start, and set back
     * to true when the start fails, when recording ends, or in onPause.
     */
    private boolean canRecord = true;
    /**
     * Length of a take in seconds. The countdown shows it minus the elapsed seconds, and the ring
     * shows elapsed time as a percentage of it, so it must stay above zero.
     */
    private int recordDuration = 15;
    /**
     * Handle of the running countdown subscriber. It is disposed on the final tick and in onPause.
     */
    private Disposable countDownDisposable;
    /**
     * Raw map from boxed view id to view, created lazily by findViewCached.
     */
    private HashMap viewCache;

    /**
     * Asks for one missing permission at a time: camera first with request code 1, then audio with
     * code 2. Each grant callback calls back in through recheckPermissions, so once camera is
     * granted the method runs again and moves on to audio. A denial ends the chain without asking
     * again.
     */
    private final void requestCameraPermissions() {
        if (PermissionUtils.hasCameraPermission(this) && PermissionUtils.hasAudioPermission(this)) {
            return;
        }

        if (!PermissionUtils.hasCameraPermission(this)) {
            PermissionUtils.requestCameraPermission(this, 1, new BaseActivity.PermissionCallback() {
                @Override
                public final void onPermissionResult(String[] permissions, int[] grantResults) {
                    if (PermissionUtils.hasCameraPermission(VerifyHeadActivity.this)) {
                        recheckPermissions(VerifyHeadActivity.this);
                    }
                }
            });
        } else {
            if (PermissionUtils.hasAudioPermission(VerifyHeadActivity.this)) return;

            PermissionUtils.requestAudioPermission(this, 2, new BaseActivity.PermissionCallback() {
                @Override
                public final void onPermissionResult(String[] permissions, int[] grantResults) {
                    if (PermissionUtils.hasAudioPermission(VerifyHeadActivity.this)) {
                        recheckPermissions(VerifyHeadActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Ends the recording asynchronously. Recording is re-enabled and the camera handed to
     * releaseCameraAndUpload only when endRecordingOK fires, so the upload starts after the view
     * reports the end.
     */
    private final void stopRecording() {
        Logger.debug("endRecord");
        ((CameraRecordGLSurfaceView) findViewCached(R.id.mCameraView)).endRecording(new CameraRecordGLSurfaceView.EndRecordingCallback() {
            @Override
            public final void endRecordingOK() {
                setCanRecord(true);
                releaseCamera(VerifyHeadActivity.this);
            }
        });
    }

    private final DisposableSubscriber<?> createCountDownTimer() {
        // Emits 0 at once and then 1, 2, … once per second, delivered on the main thread so onTick
        // can touch views.
        Flowable interval = Flowable.interval(0L, 1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread());
        DisposableSubscriber countDown = new DisposableSubscriber() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable t) {
            }

            public void onTick(long elapsed) {
                // With the 15-second duration, tick 0 shows 15 and progress 0, and tick 5 shows 10
                // and progress 33 (integer 500/15). Tick 15 shows 0 and progress 100, and ends the
                // take.
                int countdown = getRecordDuration() - ((int) elapsed);
                TextView recordCountDown = (TextView) VerifyHeadActivity.this.findViewCached(R.id.recordCountDown);
                recordCountDown.setText(String.valueOf(countdown));
                int progress = (int) elapsed * 100 / getRecordDuration();
                ((RingProgressView) VerifyHeadActivity.this.findViewCached(R.id.recordProgress)).setProgeress(progress);
                if (countdown <= 0) {
                    // Disposing first stops further ticks before the recording is ended. The field
                    // holds this subscriber because startRecording stores it as soon as it is
                    // created.
                    CommonUtils.disposeQuietly(getCountDownDisposable());
                    finishRecording(VerifyHeadActivity.this);
                    TextView countdownView = (TextView) VerifyHeadActivity.this.findViewCached(R.id.recordCountDown);
                    countdownView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNext(Object value) {
                onTick(((Number) value).longValue());
            }
        };
        // subscribeWith starts the interval and returns the same subscriber, which the caller
        // keeps as the Disposable.
        interval.subscribeWith(countDown);
        return countDown;
    }

    private final void releaseCameraAndUpload() {
        // Posted to the main thread because it touches views. It stops the shared camera,
        // releases, pauses and hides the GL view, then uploads the file at videoPath.
        subscribeMainThread(new Action() {
            @Override
            public final void run() {
                CameraInstance.getInstance().stopCamera();
                ((CameraRecordGLSurfaceView) findViewCached(R.id.mCameraView)).release(null);
                final CameraRecordGLSurfaceView cameraView1 = (CameraRecordGLSurfaceView) findViewCached(R.id.mCameraView);
                cameraView1.onPause();
                CameraRecordGLSurfaceView cameraView = (CameraRecordGLSurfaceView) findViewCached(R.id.mCameraView);
                cameraView.setVisibility(View.GONE);
                uploadVideo();
            }
        });
    }

    private final void startRecording() {
        if (!canRecord) {
            return;
        }
        CameraRecordGLSurfaceView cameraView = (CameraRecordGLSurfaceView) findViewCached(R.id.mCameraView);
        // A view that is already recording is left alone, so this branch runs only for a fresh
        // take.
        if (!cameraView.isRecording()) {
            Logger.info("Start recording...");

            // Each take gets a new file in the app cache directory named after the current
            // millisecond time, so earlier clips are not overwritten.
            File file = new File(AppStorage.getCacheDir(BaseApplication.getAppContext()), "/rec_" + System.currentTimeMillis() + ".mp4");
            videoPath = file.getAbsolutePath();
            // Cleared before the asynchronous start, so taps made while the start is pending are
            // ignored.
            canRecord = false;

            ((CameraRecordGLSurfaceView) findViewCached(R.id.mCameraView)).startRecording(videoPath, new CameraRecordGLSurfaceView.StartRecordingCallback() {
                @Override
                public final void startRecordingOver(boolean started) {
                    if (started) {
                        // The view changes and the timer start are posted to the main thread
                        // through runAsyncAction.
                        runAsyncAction(VerifyHeadActivity.this, new Action() {
                            @Override
                            public final void run() {
                                RingProgressView recordProgress = (RingProgressView) findViewCached(R.id.recordProgress);
                                recordProgress.setVisibility(View.VISIBLE);
                                TextView recordCountDown = (TextView) findViewCached(R.id.recordCountDown);
                                recordCountDown.setVisibility(View.VISIBLE);
                                TextView enter_verify = (TextView) findViewCached(R.id.start_verify);
                                enter_verify.setVisibility(View.GONE);
                                VerifyHeadActivity verifyHeadActivity = VerifyHeadActivity.this;
                                verifyHeadActivity.setCountDownDisposable(createCountDownObservable(VerifyHeadActivity.this));
                            }
                        });
                    } else {
                        // A failed start reopens the guard so the user can tap again.
                        setCanRecord(true);
                    }
                }
            });
        }
    }

    /**
     * Start-button path. Audio is checked here with its own request code 101, and recording starts
     * at once or after audio is granted. Camera permission is not checked again on this path.
     */
    private final void checkRecordPermission() {
        if (PermissionUtils.hasAudioPermission(this)) {
            startRecording();
        } else {
            PermissionUtils.requestAudioPermission(this, 101, new BaseActivity.PermissionCallback() {
                @Override
                public final void onPermissionResult(String[] permissions, int[] grantResults) {
                    if (PermissionUtils.hasAudioPermission(VerifyHeadActivity.this)) {
                        startRecordingIfPermitted(VerifyHeadActivity.this);
                    }
                }
            });
        }
    }

    public final Disposable getCountDownDisposable() {
        return countDownDisposable;
    }

    public final int getRecordDuration() {
        return recordDuration;
    }

    public final void initViews() {
        final ImageView back = (ImageView) findViewCached(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it2) {
                VerifyHeadActivity.this.onBackPressed();
            }
        });
        // Preview height is four thirds of the screen width; for example, 1080 px wide gives 1440.
        int screenHeight = (int) (ScreenUtils.getScreenWidth() * 4.0f / 3);
        final CameraRecordGLSurfaceView cameraView2 = (CameraRecordGLSurfaceView) findViewCached(R.id.mCameraView);
        CommonUtils.setHeight(cameraView2, screenHeight);
        CameraRecordGLSurfaceView cameraView = (CameraRecordGLSurfaceView) findViewCached(R.id.mCameraView);
        // caps the preview size through the view's private fields
        ReflectUtils.setField(cameraView, "mMaxPreviewWidth", Integer.valueOf(1920));
        ReflectUtils.setField((CameraRecordGLSurfaceView) findViewCached(R.id.mCameraView), "mMaxPreviewHeight", Integer.valueOf(1920));
        ((RingProgressView) findViewCached(R.id.recordProgress)).setItemsLineWidth(dpToPx(3f));
        ((RingProgressView) findViewCached(R.id.recordProgress)).setFirstIndicatorColor(R.color.c_8266F4);
        ((CameraRecordGLSurfaceView) findViewCached(R.id.mCameraView)).presetCameraForward(false);

        // Shows the current avatar at 64 dp square.
        PictureService.displayImageSized(GlanceApplication.getInstance().getAvatarUrl(), (FCImageView) findViewCached(R.id.user_head), dpToPx(64f), dpToPx(64f));

        ((TextView) findViewCached(R.id.start_verify)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it2) {
                onStartVerifyClick(VerifyHeadActivity.this);
            }
        });
        // Camera and audio are requested once all views are set up.
        requestCameraPermissions();

    }

    /**
     * Switches the screen to its finished state. The start button is reused as a Done button whose
     * new listener replaces onStartVerifyClick and closes the activity.
     */
    public final void showVerifyComplete() {
        ((ImageView) findViewCached(R.id.head_shadow)).setImageResource(R.drawable.ic_head_verify_complete);
        LinearLayout record_done_lay = (LinearLayout) findViewCached(R.id.record_done_lay);
        record_done_lay.setVisibility(View.VISIBLE);
        LinearLayout record_desc_lay = (LinearLayout) findViewCached(R.id.record_desc_lay);
        record_desc_lay.setVisibility(View.GONE);
        final TextView enter_verify4 = (TextView) findViewCached(R.id.start_verify);
        enter_verify4.setVisibility(View.VISIBLE);
        enter_verify4.setText(getString(R.string.done));
        enter_verify4.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it2) {
                finish();
            }
        });
    }

    public final void setCountDownDisposable(Disposable countDownDisposable) {
        this.countDownDisposable = countDownDisposable;
    }

    public final void setCanRecord(boolean canRecord) {
        this.canRecord = canRecord;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_verify_head);
        // The layout must be set before this point, because every lookup goes through
        // findViewCached, which keeps whatever findViewById returns.
        StatusBarUtils.setTitleBarPadding(this, (ConstraintLayout) findViewCached(R.id.title_lay));
        StatusBarUtils.setTransparent(this);
        showDarkStatusBar();
        initViews();
    }

    @Override
    protected void onPause() {
        // Tears down the camera and any running countdown and restores the idle buttons, so a take
        // interrupted by leaving the screen can be started again.
        super.onPause();
        CameraInstance.getInstance().stopCamera();
        ((CameraRecordGLSurfaceView) findViewCached(R.id.mCameraView)).release(null);
        CameraRecordGLSurfaceView cameraView1 = (CameraRecordGLSurfaceView) findViewCached(R.id.mCameraView);
        cameraView1.onPause();
        CommonUtils.disposeQuietly(countDownDisposable);
        setCanRecord(true);
        TextView enter_verify = (TextView) findViewCached(R.id.start_verify);
        enter_verify.setVisibility(View.VISIBLE);
        TextView recordCountDown = (TextView) findViewCached(R.id.recordCountDown);
        recordCountDown.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CameraRecordGLSurfaceView cameraView = (CameraRecordGLSurfaceView) findViewCached(R.id.mCameraView);
        // Only the GL view is resumed here; the camera itself was stopped in onPause.
        cameraView.onResume();
    }

    @SuppressLint("CheckResult")
    public final void uploadVideo() {
        showLoading();
        // The upload runs on the io scheduler and its callbacks come back on the main thread.
        QiniuUploader.uploadVideo(videoPath)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(new ResultCallback() {
                    @Override
                    public void onSuccess(UploadResult qiniuResult) {
                        // A missing result or image counts as a failure: the upload-failed toast
                        // shows and the start button returns.
                        HttpImage url = (qiniuResult != null) ? qiniuResult.getImage() : null;
                        if (url == null) {
                            ToastUtils.showToast(R.string.upload_failed);
                            ((TextView) findViewCached(R.id.start_verify)).setVisibility(View.VISIBLE);
                            return;
                        }
                        Observable<CommonRsp> request = GlanceApplication.getInstance().getUserApi().applyVideoAudit(url.getId(), url.getUrl());
                        // When the user already has a certified avatar id above zero, the avatar
                        // audit call sends that avatar together with the video instead of the
                        // video-only audit.
                        if (GlanceApplication.getInstance().getUser2().cert_avatar_id > 0) {
                            request = GlanceApplication.getInstance().getUserApi().applyAvatarAudit(GlanceApplication.getInstance().getUser2().cert_avatar_id, GlanceApplication.getInstance().getUser2().cert_avatar_url, url.getId(), url.getUrl());
                        }
                        ResponseObserver observer = new ResponseObserver<CommonRsp<?>>() {

                            @Override
                            protected void onStart() {
                                super.onStart();
                                VerifyHeadActivity.this.showLoading();
                            }

                            @Override
                            public void onSuccess(CommonRsp<?> resp) {
                                showResponseMessage(resp);
                                // Code 0 means success: user info is refreshed and the finished
                                // state is shown. Any other code brings the start button back for
                                // another attempt.
                                if (resp.getCode() == 0) {
                                    VerifyHeadActivity.this.dismissLoading();
                                    GlanceApplication.getInstance().refreshUserInfo();
                                    showVerifyComplete();
                                } else {
                                    final TextView enter_verify2 = (TextView) findViewCached(R.id.start_verify);
                                    enter_verify2.setVisibility(View.VISIBLE);
                                }
                            }

                            @Override
                            public void onFailure(String msg) {
                                ToastUtils.showToast(msg);
                                final TextView enter_verify1 = (TextView) findViewCached(R.id.start_verify);
                                enter_verify1.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onEnd() {
                                super.onEnd();
                                VerifyHeadActivity.this.dismissLoading();
                            }
                        };
                        request
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(observer);
                        // The observer is also the Disposable handed to the activity, so the
                        // request is tracked with its other subscriptions.
                        VerifyHeadActivity.this.addDisposable((Disposable) observer);

                    }

                    @Override
                    public void onFailure(String err) {
                        ToastUtils.showToast(R.string.upload_failed);
                        final TextView start_verify = (TextView) findViewCached(R.id.start_verify);
                        start_verify.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        VerifyHeadActivity.this.dismissLoading();
                    }
                });
    }

    public View findViewCached(int id) {
        // Looks each view up once and keeps it under its id. A null result is stored too, but
        // since get then returns null, the next call looks it up again.
        if (viewCache == null) viewCache = new HashMap();

        View view = (View) viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * These static helpers only forward to the private methods; the anonymous callbacks above call
     * them.
     */
    public static final void recheckPermissions(VerifyHeadActivity activity) {
        activity.requestCameraPermissions();
    }

    public static final void finishRecording(VerifyHeadActivity activity) {
        activity.stopRecording();
    }

    public static final DisposableSubscriber createCountDownObservable(VerifyHeadActivity activity) {
        return activity.createCountDownTimer();
    }

    public static final void releaseCamera(VerifyHeadActivity activity) {
        activity.releaseCameraAndUpload();
    }

    public static final void runAsyncAction(VerifyHeadActivity activity, Action action) {
        activity.subscribeMainThread(action);
    }

    public static final void startRecordingIfPermitted(VerifyHeadActivity activity) {
        activity.startRecording();
    }

    public static final void onStartVerifyClick(VerifyHeadActivity activity) {
        activity.checkRecordPermission();
    }
}
