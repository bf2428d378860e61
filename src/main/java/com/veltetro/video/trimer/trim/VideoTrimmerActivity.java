/*
 * Hosts a VideoTrimmerView screen that another activity opens for a result, with a video path, a
 * maximum duration and a fix type. start packs these into extras under keys that initTrimmerView
 * reads back during onCreate. initTrimmerView then hands them to the view and registers the
 * activity as its trim listener. From there the view's callbacks drive the screen: onTrimStart
 * shows a progress dialog, and onTrimSuccess dismisses it and returns the output path under the
 * same "video-file-path" key with RESULT_OK. onCancel releases the view and finishes without
 * setting a result.
 */
package com.veltetro.video.trimer.trim;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.veltetro.base.ui.BaseActivity;
import com.veltetro.video.trimer.R;
import com.veltetro.video.trimer.interfaces.OnTrimVideoListener;
import com.veltetro.video.trimer.widget.VideoTrimmerView;

public class VideoTrimmerActivity extends BaseActivity implements OnTrimVideoListener {
    VideoTrimmerView trimmerView;

    private int maxDuration = 0;
    private int fixVideoType = 0;
    private ProgressDialog progressDialog;

    public static void start(FragmentActivity activity, String path, int maxDuration, int fixVideoType, int requestCode) {
        // An empty or null path starts nothing, so the caller gets no result for that request.
        if (!TextUtils.isEmpty(path)) {
            Bundle bundle = new Bundle();
            bundle.putString("video-file-path", path);
            bundle.putInt("maxDuration", maxDuration);
            bundle.putInt("fixVideoType", fixVideoType);

            Intent intent = new Intent(activity, VideoTrimmerActivity.class);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersionBar.with(this).init();

        setContentView(R.layout.activity_video_trim);
        initTrimmerView();
    }

    private ProgressDialog showProgressDialog(String message) {
        // The dialog is built once and reused, and ProgressDialog.show already displays it; later
        // calls only swap the message.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(VideoTrimmerActivity.this, "",
                    message);
        }

        progressDialog.setMessage(message);

        return progressDialog;
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity's window is torn down.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();

        // The view is released here on every destroy, and also earlier in onCancel, so release may
        // run twice for one screen.
        trimmerView.release();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Playback stops whenever the screen leaves the foreground; onResume does not restart it.
        trimmerView.onVideoPause();
        trimmerView.setRestoreState(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onTrimStart() {
        showProgressDialog(getResources().getString(R.string.trimming)).show();
    }

    @Override
    public void onCancel() {
        trimmerView.release();
        finish();
    }

    public void initTrimmerView() {
        // Without extras the path stays "" and both ints stay 0, so the view receives
        // Uri.parse("") and zero limits.
        String path = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            path = bundle.getString("video-file-path");
            maxDuration = bundle.getInt("maxDuration", 0);
            fixVideoType = bundle.getInt("fixVideoType", 0);
        }
        trimmerView = (VideoTrimmerView) findViewById(R.id.trimmer_view);
        trimmerView.setOnTrimVideoListener(this);
        trimmerView.setVideoUri(Uri.parse(path), maxDuration, fixVideoType);
    }

    @Override
    public void onTrimSuccess(String videoPath) {
        // Relies on onTrimStart having created the dialog before a success is reported.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Intent intent = new Intent();
        intent.putExtra("video-file-path", videoPath);
        setResult(RESULT_OK, intent);
        finish();
    }

}
