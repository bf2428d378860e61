/*
 * Customizes a JZVideoPlayerStandard video view with its own layout, icons and a reduced set of
 * controls. setUp passes remote URLs that do not end in .m3u8 through the application's
 * getPlayableUrl before the base player sees them. In normal or fullscreen mode, playing requests
 * transient audio focus through AudioFocusUtils at full volume, and automatic completion abandons
 * it. List mode is muted once prepared. A PlayStateListener is told when playback finishes, from
 * either onAutoCompletion or onCompletion.
 */
package com.veltetro.video;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.Logger;
import com.veltetro.base.ui.BaseActivity;
import com.veltetro.commonlib.R;
import com.veltetro.pictureservice.view.FCImageView;

public class GeneralVideoPlayer extends JZVideoPlayerStandard {

    public interface PlayStateListener {
        void onPlayFinished();
    }

    protected FCImageView thumbView;

    private PlayStateListener stateChangeListener;

    /**
     * Bound to the back button in init, so pressing back finishes the hosting activity rather than
     * leaving the player's current screen.
     */
    private void finishActivity(View view) {
        getAppBaseActivity().finish();
    }

    public GeneralVideoPlayer(Context context) {
        super(context);
    }

    public GeneralVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.general_video_player;
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        // Local paths and m3u8 streams are passed through unchanged; every other URL is rewritten
        // first, so the base player stores only the rewritten form.
        if (!isM3u8Url(url) && !AudioFocusUtils.isLocalPath(url)) {
            url = BaseApplication.getInstance().getPlayableUrl(url);
        }
        super.setUp(url, screen, objects);

        // With no extra objects, the title and the per-screen button setup below are skipped, and
        // so is hideUnUsedView.
        if (objects.length == 0) {
            return;
        }
        // The first extra object becomes the title text, although hideUnUsedView hides the title
        // view again at the end of this method.
        titleTextView.setText(objects[0].toString());
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            fullscreenButton.setImageResource(R.drawable.jz_shrink);
            backButton.setVisibility(VISIBLE);
            tinyBackImageView.setVisibility(INVISIBLE);
        } else if (currentScreen == SCREEN_WINDOW_LIST) {
            fullscreenButton.setImageResource(R.drawable.jz_enlarge);
            backButton.setVisibility(GONE);
            tinyBackImageView.setVisibility(INVISIBLE);
        } else if (currentScreen == SCREEN_WINDOW_TINY) {
            tinyBackImageView.setVisibility(VISIBLE);
            setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        }
        hideUnUsedView();
    }

    /**
     * Re-run after setUp, after each click and on completion, so these four controls stay hidden
     * after each of those steps.
     */
    protected void hideUnUsedView() {
        fullscreenButton.setVisibility(GONE);
        clarity.setVisibility(GONE);
        titleTextView.setVisibility(GONE);
        batteryTimeLayout.setVisibility(GONE);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // These lookups reassign the base class's view fields with views from
        // general_video_player, so they run after super.init.
        bottomProgressBar = findViewById(R.id.bottom_progress);
        titleTextView = findViewById(R.id.title);
        backButton = findViewById(R.id.back);
        thumbView = findViewById(R.id.thumb);
        loadingProgressBar = findViewById(R.id.loading);
        tinyBackImageView = findViewById(R.id.back_tiny);
        thumbView.setOnClickListener(this);
        backButton.setOnClickListener(this::finishActivity);
    }

    protected BaseActivity getAppBaseActivity() {
        if (getContext() instanceof BaseActivity) {
            return (BaseActivity) getContext();
        }
        return null;
    }

    /**
     * Does nothing when already playing, so a repeated start does not rebuild the texture view or
     * reset the data source.
     */
    @Override
    public void startVideo() {
        Logger.debug("startVideo:" + currentState);
        if (currentState == CURRENT_STATE_PLAYING) {
            return;
        }

        // Unlike the other screens, fullscreen does not complete the other players first
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN) {
            Log.d(TAG, "startVideo [" + this.hashCode() + "] ");
            initTextureView();
            addTextureView();

            JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            JZMediaManager.setDataSource(dataSourceObjects);
            JZMediaManager.setCurrentDataSource(JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex));
            JZMediaManager.instance().positionInList = positionInList;
            onStatePreparing();
            JZVideoPlayerManager.setFirstFloor(this);
        } else {
            // Completes every other player first, so only this one plays. It is then registered as
            // the first floor after preparing starts.
            JZVideoPlayerManager.completeAll();
            Log.d(TAG, "startVideo [" + this.hashCode() + "] ");
            initTextureView();
            addTextureView();
            JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            JZMediaManager.setDataSource(dataSourceObjects);
            JZMediaManager.setCurrentDataSource(JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex));
            JZMediaManager.instance().positionInList = positionInList;
            onStatePreparing();
            JZVideoPlayerManager.setFirstFloor(this);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug("onConfigurationChanged view");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Logger.debug("currentState:" + currentState);
        hideUnUsedView();
    }

    @Override
    public void changeStartButtonSize(int size) {

    }

    @Override
    public void startWindowTiny() {
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        // List-mode players start muted; onStatePlaying raises the volume again only for the
        // normal and fullscreen screens.
        if (currentScreen == SCREEN_WINDOW_LIST) {
            try {
                JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
            } catch (Throwable th) {
                Logger.error(th);
            }
        }

    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        Logger.debug("onStateNormal:" + currentState + ",currentScreen=" + currentScreen);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        // Requests focus with the listener inherited from the base player and sets volume 1,1,
        // undoing any earlier mute.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN ||
                currentScreen == SCREEN_WINDOW_NORMAL) {
            AudioFocusUtils.requestAudioFocus(onAudioFocusChangeListener);
            try {
                JZMediaManager.instance().jzMediaInterface.setVolume(1, 1);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
        // On normal and fullscreen screens, only the top controls and the start button remain
        // visible after completion.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN || currentScreen == SCREEN_WINDOW_NORMAL) {
            setAllControlsVisiblity(VISIBLE, View.GONE,
                    View.VISIBLE, View.GONE, View.GONE,
                    View.GONE, View.GONE);
            hideUnUsedView();
        }
    }

    @Override
    public void onAutoCompletion() {
        // On normal and fullscreen screens this releases audio focus and goes straight to the
        // auto-complete state without calling super; other screens keep the base behavior. The
        // listener is notified on both paths.
        if (currentScreen == SCREEN_WINDOW_FULLSCREEN || currentScreen == SCREEN_WINDOW_NORMAL) {
            AudioFocusUtils.abandonAudioFocus();
            onStateAutoComplete();
        } else {
            super.onAutoCompletion();
        }
        if (stateChangeListener != null) {
            stateChangeListener.onPlayFinished();
        }
    }

    @Override
    public void onCompletion() {
        // Also notifies the listener, so a listener may hear onPlayFinished from either completion
        // path.
        super.onCompletion();
        if (stateChangeListener != null) {
            stateChangeListener.onPlayFinished();
        }

    }

    @Override
    public void onStatePreparingChangingUrl(int urlMapIndex, long seekToInAdvance) {
        super.onStatePreparingChangingUrl(urlMapIndex, seekToInAdvance);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        Logger.debug("onInfo:" + currentState + "," + what + "," + extra);
    }

    @Override
    public void onVideoSizeChanged() {
        super.onVideoSizeChanged();
    }

    public FCImageView thumbImageView() {
        return thumbView;
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int thumbImg, int bottomPro, int retryLayout) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, bottomPro, retryLayout);
    }

    /**
     * Playing shows the pause icon, the error state keeps the base image, and every other state
     * shows the start icon.
     */
    @Override
    public void updateStartImage() {
        super.updateStartImage();
        if (currentState == CURRENT_STATE_PLAYING) {
            startButton.setImageResource(R.drawable.ic_video_player_btm_pause);
        } else if (currentState == CURRENT_STATE_ERROR) {
            // the error state keeps the image set by super
        } else if (currentState == CURRENT_STATE_AUTO_COMPLETE) {
            startButton.setImageResource(R.drawable.ic_video_player_btm_start);
        } else {
            startButton.setImageResource(R.drawable.ic_video_player_btm_start);
        }
    }

    public void setStateChangeListener(PlayStateListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * Case-sensitive suffix test: "a.M3U8" and "x.m3u8?t=1" both return false and are rewritten in
     * setUp.
     */
    private boolean isM3u8Url(String url) {
        return url != null && url.endsWith(".m3u8");
    }
}
