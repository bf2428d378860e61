/*
 * Plays one video, named by the "video_path" intent extra, in a full-screen GeneralVideoPlayer,
 * and finishes at once when that extra is missing or empty. Finishing, also by back, releases
 * audio focus.
 */
package com.veltetro.glance.media.video;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jzvd.JZVideoPlayer;

import com.veltetro.glance.R;
import com.veltetro.glance.base.VideoPlayActivity;
import com.veltetro.video.AudioFocusUtils;

public class VideoPreViewActivity extends VideoPlayActivity {

    String videoPath;

    @Override
    public void finish() {
        super.finish();
        AudioFocusUtils.abandonAudioFocus();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        videoPath = getIntent().getStringExtra("video_path");
        if (TextUtils.isEmpty(videoPath)) {
            finish();
            return;
        }

        setFullScreen();
        // The empty title still counts as an extra object, so setUp applies its mode setup.
        JZVideoPlayer.startFullscreen(this, GeneralVideoPlayer.class, videoPath, "");
    }

}
