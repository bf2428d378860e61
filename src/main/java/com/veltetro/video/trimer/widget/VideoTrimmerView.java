/*
 * A trimming widget that combines a VideoView, two SeekBars counting milliseconds and a horizontal
 * list of frames. setVideoUri installs a prepared listener. On the first prepare it sets both bars
 * to the video length, places the end bar and loads thumbnails on an IO thread; later prepares
 * only resume playback. RangeListener rewrites both bars after each drag and replays from the
 * start on release. Done passes the bar values to TrimVideoUtils.trim off the main thread. One
 * CompositeDisposable holds the background work that release clears.
 */
package com.veltetro.video.trimer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltetro.video.trimer.R;
import com.veltetro.video.trimer.interfaces.OnTrimVideoListener;
import com.veltetro.video.trimer.trim.TrimVideoUtils;
import com.veltetro.video.trimer.trim.VideoTrimmerAdapter;

import java.util.List;
import java.util.Locale;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Plays a video above a strip of ten of its frames and lets the user pick the part to keep with a
 * start and an end bar. maxDuration (seconds, 0 for none) caps the part's length; a fixVideoType
 * other than 0 keeps the part exactly that long, so the end follows the start. Done cuts the
 * part and reports its file through OnTrimVideoListener; a failed cut reports onCancel.
 */
public class VideoTrimmerView extends FrameLayout {

    /**
     * Also divides VIDEO_FRAMES_WIDTH, so the ten thumbs fill the strip's width.
     */
    private static final int FRAME_COUNT = 10;

    private final VideoView videoView;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private final TextView rangeText;
    private final VideoTrimmerAdapter framesAdapter;
    /**
     * Holds the thumbnail and cut subscriptions so release can cancel them before their results
     * reach the adapter or listener.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private OnTrimVideoListener listener;
    private Uri videoUri;
    /**
     * Video length in ms once prepared. It is 0 before that, which trim treats as not ready and
     * the prepared listener treats as a first prepare.
     */
    private int durationMs;
    /**
     * Length cap in ms; 0 means no cap.
     */
    private int maxDurationMs;
    private boolean fixedLength;
    /**
     * Read by the next change to VISIBLE and reset there, so it triggers only one restart.
     */
    private boolean restoreState;

    public VideoTrimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.video_trimmer_view_platform, this, true);
        videoView = findViewById(R.id.trim_video_view);
        startBar = findViewById(R.id.trim_start_bar);
        endBar = findViewById(R.id.trim_end_bar);
        rangeText = findViewById(R.id.trim_range_text);
        RecyclerView framesView = findViewById(R.id.trim_frames);
        framesView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        framesAdapter = new VideoTrimmerAdapter(context);
        framesView.setAdapter(framesAdapter);

        startBar.setOnSeekBarChangeListener(new RangeListener(true));
        endBar.setOnSeekBarChangeListener(new RangeListener(false));
        findViewById(R.id.trim_cancel).setOnClickListener(v -> {
            if (listener != null) {
                listener.onCancel();
            }
        });
        findViewById(R.id.trim_done).setOnClickListener(v -> trim());
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    public void setVideoUri(Uri uri, int maxDuration, int fixVideoType) {
        videoUri = uri;
        // Converts seconds to ms and treats negatives as no cap: maxDuration 15 gives 15000.
        maxDurationMs = Math.max(0, maxDuration) * 1000;
        // A fixed length needs a cap, so a non-zero fixVideoType with maxDuration 0 still allows a
        // free selection.
        fixedLength = fixVideoType != 0 && maxDurationMs > 0;
        // Reset so the next prepare counts as a first one and sets up the bars and frames for this
        // URI.
        durationMs = 0;
        videoView.setOnPreparedListener(mp -> {
            // A later prepare, with the duration already known, only restarts playback and keeps
            // the user's range.
            if (durationMs > 0) {
                videoView.start();
                return;
            }
            durationMs = mp.getDuration();
            startBar.setMax(durationMs);
            endBar.setMax(durationMs);
            startBar.setProgress(0);
            // The initial part starts at 0 and ends at the cap or at the video's end: a 40 s video
            // with a 15 s cap gives 0 to 15000.
            endBar.setProgress(maxDurationMs > 0 ? Math.min(durationMs, maxDurationMs) : durationMs);
            updateRangeText();
            // Runs after durationMs is set, because the sampling steps are derived from it.
            loadFrames();
            videoView.start();
        });
        videoView.setVideoURI(uri);
    }

    public void onVideoPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    /**
     * With true, playback starts again from the part's start when the view is shown next.
     */
    public void setRestoreState(boolean restoreState) {
        this.restoreState = restoreState;
    }

    public void release() {
        disposables.clear();
        videoView.stopPlayback();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE && restoreState) {
            restoreState = false;
            videoView.seekTo(startBar.getProgress());
            videoView.start();
        }
    }

    private void loadFrames() {
        Context context = getContext();
        // Each thumb gets a tenth of the strip: a 1080 px screen at density 3 gives (1080 - 120) /
        // 10 = 96 px.
        int thumbWidth = TrimVideoUtils.VIDEO_FRAMES_WIDTH / FRAME_COUNT;
        // Frames are sampled on an IO thread and added to the adapter on the main thread.
        disposables.add(Single.fromCallable(() -> TrimVideoUtils.shootVideoThumbs(context, videoUri, FRAME_COUNT, durationMs, thumbWidth))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((List<Bitmap> frames) -> {
                    for (Bitmap frame : frames) {
                        framesAdapter.addBitmap(frame);
                    }
                }, Throwable::printStackTrace));
    }

    private void trim() {
        // A tap on Done does nothing until the video is prepared and a listener is set.
        if (videoUri == null || durationMs <= 0 || listener == null) {
            return;
        }
        onVideoPause();
        // Bar values are milliseconds, the unit TrimVideoUtils.trim takes.
        long start = startBar.getProgress();
        long end = endBar.getProgress();
        listener.onTrimStart();
        Context context = getContext();
        disposables.add(Single.fromCallable(() -> TrimVideoUtils.trim(context, videoUri, start, end))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> listener.onTrimSuccess(path), error -> {
                    error.printStackTrace();
                    listener.onCancel();
                }));
    }

    private void updateRangeText() {
        // Bars at 2500 and 17500 show "2.5s - 17.5s"; Locale.US keeps the decimal point as a dot.
        rangeText.setText(String.format(Locale.US, "%.1fs - %.1fs", startBar.getProgress() / 1000f, endBar.getProgress() / 1000f));
    }

    /**
     * Keeps start before end and the part within maxDuration; with a fixed length the other bar
     * follows.
     */
    private class RangeListener implements SeekBar.OnSeekBarChangeListener {
        private final boolean isStart;

        RangeListener(boolean isStart) {
            this.isStart = isStart;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // The setProgress calls below re-enter this listener with fromUser false; returning
            // here stops that from recursing.
            if (!fromUser) {
                return;
            }
            int start = isStart ? progress : startBar.getProgress();
            int end = isStart ? endBar.getProgress() : progress;
            if (fixedLength) {
                // The part's fixed length, cut down to the whole video when the cap is longer.
                int length = Math.min(maxDurationMs, durationMs);
                if (isStart) {
                    // Moving the start pushes the end along, with the start clamped so the part
                    // still fits. In a 40000 ms video with a 15000 cap, a start dragged to 30000
                    // becomes 25000 and the end becomes 40000.
                    start = Math.min(start, durationMs - length);
                    end = start + length;
                } else {
                    // Moving the end pulls the start along, with the end kept at least one length
                    // from 0. An end dragged to 10000 with length 15000 becomes 15000 and the
                    // start becomes 0.
                    end = Math.max(end, length);
                    start = end - length;
                }
            } else if (isStart) {
                // In a free selection the start may not pass the end, and the end is pulled back
                // within the cap: start 10000, end 40000 and cap 15000 give end 25000.
                start = Math.min(start, end);
                if (maxDurationMs > 0) {
                    end = Math.min(end, start + maxDurationMs);
                }
            } else {
                // The mirror case: the end may not precede the start, and the start moves up to
                // keep the part within the cap.
                end = Math.max(end, start);
                if (maxDurationMs > 0) {
                    start = Math.max(start, end - maxDurationMs);
                }
            }
            startBar.setProgress(start);
            endBar.setProgress(end);
            updateRangeText();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Once the drag ends, playback restarts from the part's start, so the new beginning is
            // shown.
            videoView.seekTo(startBar.getProgress());
            videoView.start();
        }
    }
}
