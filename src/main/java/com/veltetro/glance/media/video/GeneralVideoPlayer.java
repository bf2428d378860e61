/*
 * Extends the JiaoZi standard player with this app's layout, a large start button that forwards to
 * the normal one, and a back button that finishes the host activity. setUp routes remote URLs
 * through the app's proxy cache server, sets the title and adjusts controls by screen mode, and in
 * screen mode 2 turns on the activity's orientation listener. While attached to a window the
 * player is registered on the app event bus, so in screen mode 2 a ScreenOrientationEvent becomes
 * a requested activity orientation. Detaching unregisters it and turns the listener off. Screen
 * mode 1 starts muted, while modes 0 and 2 take audio focus when playing and release it on
 * completion.
 */
package com.veltetro.glance.media.video;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;
import cn.jzvd.JZVideoPlayerStandard;

import com.veltetro.base.util.Logger;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.base.AppBaseActivity;
import com.veltetro.glance.data.event.ScreenOrientationEvent;
import com.veltetro.pictureservice.view.FCImageView;
import com.veltetro.video.AudioFocusUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * currentScreen and currentState are the base player's integer codes, compared here by number
 * (screens 0 to 3, states 3, 6 and 7).
 */
public class GeneralVideoPlayer extends JZVideoPlayerStandard {

    protected View maskView;
    /**
     * Second start control from the layout: its visibility follows the fifth argument of
     * setAllControlsVisiblity, and clicking it forwards to startButton.
     */
    protected View startBig;
    protected FCImageView thumbImageView;

    /**
     * Last orientation event that was acted on; events rejected in onEventMainThread do not
     * replace it, so the 1000 interval counts from the last applied change.
     */
    private ScreenOrientationEvent lastEvent;

    public GeneralVideoPlayer(Context context) {
        super(context);
    }

    public GeneralVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void onStartBigClicked(View v) {
        startButton.performClick();
    }

    private void onBackClicked(View v){
        getCCActivity().finish();
    }

    /**
     * Only a literal .m3u8 ending matches, so a URL such as x.m3u8?t=1 is not treated as a
     * playlist here and goes through the proxy.
     */
    private boolean isM3u8Url(String url) {
        return url != null && url.endsWith(".m3u8");
    }

    /**
     * Empty, so calls from the base class to resize the start button have no effect.
     */
    @Override
    public void changeStartButtonSize(int iconSize) {

    }

    /**
     * After the base completion UI, mode 2 shows the top bar, bottom bar, start button and bottom
     * progress, hides loading, big start and thumbnail, then hides the unused controls again.
     */
    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
        if(currentScreen == 2){
            setAllControlsVisiblity(VISIBLE, VISIBLE,VISIBLE, GONE, GONE, GONE,VISIBLE);
            hideUnUsedView();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.general_video_player;
    }

    /**
     * Returns the context as an AppBaseActivity, or null when the player sits in any other
     * context.
     */
    protected AppBaseActivity getCCActivity() {
        if (getContext() instanceof AppBaseActivity) {
            return (AppBaseActivity) getContext();
        }
        return null;
    }

    public View getMaskView() {
        return maskView;
    }

    /**
     * Re-applied after setUp, after every click and on completion in mode 2, so these four
     * controls stay hidden.
     */
    protected void hideUnUsedView(){
        fullscreenButton.setVisibility(View.GONE);
        clarity.setVisibility(View.GONE);
        titleTextView.setVisibility(View.GONE);
        batteryTimeLayout.setVisibility(View.GONE);
    }

    /**
     * Runs after the base init, so these lookups replace the base fields with views from
     * general_video_player; back and the big start button get their own handlers, while thumbnail
     * clicks go through onClick.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        bottomProgressBar = findViewById(R.id.bottom_progress);
        titleTextView = findViewById(butterknife.R.id.title);
        backButton = findViewById(com.veltetro.flash.R.id.back);
        thumbImageView = findViewById(R.id.thumb);
        loadingProgressBar = findViewById(R.id.loading);
        tinyBackImageView = findViewById(R.id.back_tiny);
        maskView = findViewById(R.id.player_mask);
        startBig = findViewById(R.id.start_big);
        startBig.setOnClickListener((v)-> onStartBigClicked(v));
        thumbImageView.setOnClickListener(this);
        backButton.setOnClickListener(v -> onBackClicked(v));
    }

    /**
     * Every click the base player handles is followed by hiding the unused controls.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        Logger.debug("currentState:" + currentState);
        hideUnUsedView();
    }

    /**
     * The startBig parameter shadows the field, hence this.startBig; the big start view takes the
     * same fifth argument that is passed to super.
     */
    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startCon, int loadingPro,
                                        int startBig, int thumbImg, int bottomPro) {
        super.setAllControlsVisiblity(topCon, bottomCon, startCon, loadingPro, startBig, thumbImg, bottomPro);
        this.startBig.setVisibility(startBig);
    }

    /**
     * Paired with the unregister in onDetachedFromWindow, so orientation events reach only an
     * attached player.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        GlanceApplication.getEventBus().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        GlanceApplication.getEventBus().unregister(this);
        // Turns off the orientation listener that setUp enables in screen mode 2.
        getCCActivity().disableOrientationListener();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.debug("onConfigurationChanged view");
    }

    /**
     * Delivered on the main thread; acts only in screen mode 2 and never in state 6.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ScreenOrientationEvent e) {
        if (currentScreen != 2) {
            return;
        }

        if (currentState == 6) {
            return;
        }

        // ignore events that arrive too quickly or don't change the orientation
        if (lastEvent != null && ((e.eventTime - lastEvent.eventTime < 1000) || e.currOrientation == lastEvent.currOrientation)) {
            return;
        }

        // d_90 maps to reverse landscape and d_270 to landscape; an orientation outside these four
        // cases changes nothing but is still stored below.
        switch (e.currOrientation) {
            case d_0:
                getCCActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case d_90:
                getCCActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            case d_180:
                getCCActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case d_270:
                getCCActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
        }

        // With an applied event at time 0, one at 800 is dropped, one at 1500 with the same
        // orientation is dropped, and one at 1500 with a new orientation is applied and stored.
        lastEvent = e;
    }

    public FCImageView thumbImageView() {
        return thumbImageView;
    }

    /**
     * Remote URLs are swapped for the proxy cache server's URL before the base setUp; .m3u8 URLs
     * and paths that AudioFocusUtils.isLocalPath accepts pass unchanged.
     */
    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(isM3u8Url(url) || AudioFocusUtils.isLocalPath(url)
                ? url : GlanceApplication.getProxyCacheServer().getProxyUrl(url), screen, objects);
        // With no extra objects, the title, the mode-specific control setup and hideUnUsedView are
        // all skipped.
        if (objects.length == 0) {
            return;
        }
        // objects[0] becomes the title; VideoPreViewActivity passes an empty string, which still
        // reaches this line.
        titleTextView.setText(objects[0].toString());
        // Mode 2 shows the shrink icon and back button and enables the orientation listener; mode
        // 1 shows the enlarge icon and hides back; mode 3 hides every control except the tiny back
        // image.
        if (currentScreen == 2) {
            fullscreenButton.setImageResource(R.drawable.jz_shrink);
            backButton.setVisibility(View.VISIBLE);
            tinyBackImageView.setVisibility(INVISIBLE);
            getCCActivity().enableOrientationListener();
        } else if (currentScreen == 1) {
            fullscreenButton.setImageResource(R.drawable.jz_enlarge);
            backButton.setVisibility(View.GONE);
            tinyBackImageView.setVisibility(INVISIBLE);
        } else if (currentScreen == 3) {
            tinyBackImageView.setVisibility(View.VISIBLE);
            setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE,
                    INVISIBLE, INVISIBLE,INVISIBLE);
        }
        hideUnUsedView();
    }

    /**
     * In screen mode 1 playback starts muted; if the media interface cannot be reached, the error
     * is logged and playback goes on.
     */
    @Override
    public void onPrepared() {
        super.onPrepared();
        if (currentScreen == 1) {
            try {
                JZMediaManager.instance().jzMediaInterface.setVolume(0, 0);
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Mode 2 releases audio focus and goes straight to the complete state without the base
     * completion handling; other modes use the base, and mode 0 also releases focus afterwards.
     */
    @Override
    public void onAutoCompletion() {
        if (currentScreen == 2) {
            AudioFocusUtils.abandonAudioFocus();
            onStateAutoComplete();
        } else {
            super.onAutoCompletion();
        }

        if (currentScreen == 0) {
            AudioFocusUtils.abandonAudioFocus();
        }
    }

    /**
     * Modes 2 and 0 take audio focus with the base player's shared listener and restore full
     * volume; mode 1 keeps the mute from onPrepared.
     */
    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (currentScreen == 2 || currentScreen == 0) {
            AudioFocusUtils.requestAudioFocus(JZVideoPlayer.onAudioFocusChangeListener);
            try {
                JZMediaManager.instance().jzMediaInterface.setVolume(1, 1);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        Logger.debug("onStateNormal:" + currentState + ",currentScreen=" + currentScreen);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        Logger.debug("onInfo:" + currentState + "," + what + "," + extra);
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
      }

    /**
     * Replaces the base start sequence: state 3 returns without restarting, and outside mode 2
     * JZVideoPlayerManager.completeAll runs first.
     */
    @Override
    public void startVideo() {
        Logger.debug("startVideo:" + currentState);
        if (currentState == 3) {
            return;
        }
        if (currentScreen != 2) {
            JZVideoPlayerManager.completeAll();
        }
        Log.d("JiaoZiVideoPlayer", "startVideo [" + this.hashCode() + "] ");
        // Texture view, keep-screen-on flag and data source, chosen by currentUrlMapIndex, are all
        // set before onStatePreparing, and only then is this player registered as first floor.
        initTextureView();
        addTextureView();
        JZUtils.scanForActivity(getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        JZMediaManager.setDataSource(dataSourceObjects);
        JZMediaManager.setCurrentDataSource(JZUtils.getCurrentFromDataSource(dataSourceObjects, currentUrlMapIndex));
        JZMediaManager.instance().positionInList = positionInList;
        onStatePreparing();
        JZVideoPlayerManager.setFirstFloor(this);
    }

    /**
     * The base sets its image first; here state 3 shows the pause icon, state 7 keeps the base
     * image and every other state shows the start icon.
     */
    @Override
    public void updateStartImage() {
        super.updateStartImage();
        if (currentState == 3) {
            startButton.setImageResource(R.drawable.ic_video_player_btm_pause);
        } else if (currentState == 7) {
            // keep the image set by the base class
        } else if (currentState == 6) {
            startButton.setImageResource(R.drawable.ic_video_player_btm_start);
        } else {
            startButton.setImageResource(R.drawable.ic_video_player_btm_start);
        }
    }

    @Override
    public void onStatePreparingChangingUrl(int urlMapIndex, long seekToInAdvance) {
        super.onStatePreparingChangingUrl(urlMapIndex, seekToInAdvance);
    }

    @Override
    public void onVideoSizeChanged() {
        super.onVideoSizeChanged();
    }

    /**
     * Empty, so a request for a tiny window does nothing for this player.
     */
    @Override
    public void startWindowTiny() {

    }
}
