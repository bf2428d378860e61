// Stands in for GSYVideoPlayer 8.x (com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer), which no
// registry serves. A player on the platform VideoView: a thumb layer until playback starts, a top bar
// (back, title), a centre start/pause button and a bottom bar (id layout_bottom) with a seek bar
// (id progress) and a fullscreen button.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.veltetro.glance.R;

/**
 * Only taps on the start button and seek-bar drags are handled; the library's player also changes
 * volume, brightness and position when the view is swiped.
 */
public class StandardGSYVideoPlayer extends FrameLayout {
    private final VideoView videoView;
    private final RelativeLayout thumbLayout;
    private final ImageView startButton;
    private final TextView titleView;
    private final ImageView backButton;
    private final ImageView fullscreenButton;
    private final SeekBar progress;
    private String url;
    private int resumePosition;
    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            if (videoView.isPlaying() && videoView.getDuration() > 0) {
                progress.setProgress(videoView.getCurrentPosition() * 100 / videoView.getDuration());
            }
            postDelayed(this, 500);
        }
    };

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        thumbLayout = new RelativeLayout(context);
        addView(thumbLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_menu_revert);
        top.addView(backButton);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        top.addView(titleView);
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        startButton = new ImageView(context);
        startButton.setImageResource(android.R.drawable.ic_media_play);
        startButton.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                onVideoPause();
            } else {
                startPlayLogic();
            }
        });
        // The bars and the start button stay visible all through playback, whereas the library
        // hides its controls after a few seconds and shows them again on a tap.
        addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setId(R.id.layout_bottom);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        progress = new SeekBar(context);
        progress.setId(R.id.progress);
        progress.setMax(100);
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
                if (fromUser && videoView.getDuration() > 0) {
                    videoView.seekTo(videoView.getDuration() * value / 100);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        bottom.addView(progress, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        fullscreenButton = new ImageView(context);
        fullscreenButton.setImageResource(android.R.drawable.ic_menu_crop);
        bottom.addView(fullscreenButton);
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        videoView.setOnCompletionListener(mp -> {
            startButton.setImageResource(android.R.drawable.ic_media_play);
            progress.setProgress(100);
        });
    }

    /**
     * @param cacheWithPlay caches the video while playing; the stand-in streams it uncached
     * @return whether a URL was given
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        titleView.setText(title);
        return url != null && !url.isEmpty();
    }

    public void startPlayLogic() {
        if (url == null) {
            return;
        }
        if (!url.equals(videoView.getTag())) {
            videoView.setTag(url);
            videoView.setVideoURI(Uri.parse(url));
        }
        thumbLayout.setVisibility(GONE);
        videoView.start();
        startButton.setImageResource(android.R.drawable.ic_media_pause);
        removeCallbacks(ticker);
        post(ticker);
    }

    public void onVideoPause() {
        if (videoView.isPlaying()) {
            resumePosition = videoView.getCurrentPosition();
            videoView.pause();
        }
        startButton.setImageResource(android.R.drawable.ic_media_play);
        removeCallbacks(ticker);
    }

    public void onVideoResume() {
        if (url != null && videoView.getTag() != null && !videoView.isPlaying()) {
            videoView.seekTo(resumePosition);
            startPlayLogic();
        }
    }

    public void release() {
        removeCallbacks(ticker);
        videoView.stopPlayback();
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    public View getStartButton() {
        return startButton;
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public RelativeLayout getThumbImageViewLayout() {
        return thumbLayout;
    }
}
