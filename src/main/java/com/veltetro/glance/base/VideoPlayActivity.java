package com.veltetro.glance.base;

import cn.jzvd.JZVideoPlayer;

/**
 * Base of the screens that play a video full screen with the JZ player: back first leaves the
 * player's full screen, and leaving the screen releases the playing videos.
 */
public class VideoPlayActivity extends AppBaseActivity {

    @Override
    public void onBackPressed() {
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
}
