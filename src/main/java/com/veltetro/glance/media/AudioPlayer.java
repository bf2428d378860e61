/*
 * Plays one audio file or URL at a time through a single MediaPlayer, and works as a toggle:
 * playInternal starts a new path, pauses the same path while it plays, and resumes it while
 * paused. Preparation is asynchronous, and the prepared callback sets looping and then calls
 * resume, which requests audio focus, starts playback and sets the state to PLAYING. Every state
 * change goes through setState, which reports the old and new state to the listener and runs a 100
 * ms progress timer only while PLAYING. stop releases the player and sets it to null, so the next
 * playInternal builds a fresh MediaPlayer.
 */
package com.veltetro.glance.media;

import android.media.MediaPlayer;
import android.text.TextUtils;

import com.veltetro.base.util.Logger;
import com.veltetro.video.AudioFocusUtils;


import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.subscribers.DisposableSubscriber;
import app.util.CommonUtils;

public class AudioPlayer {

    /**
     * IDLE is only the initial value and is never set again; STOP is set by stop(), just before
     * the player is released.
     */
    public enum PlayState {
        IDLE, PREPARED, PLAYING, PAUSED, COMPLETED, STOP
    }

    public interface PlaybackListener {

        void onStateChanged(PlayState oldState, PlayState newState);

        void onProgress(MediaPlayer player);

    }

    private MediaPlayer player;
    private PlayState state = PlayState.IDLE;
    private String currentPath = "";
    private PlaybackListener listener;
    /**
     * Subscription of the running progress ticker, or null when none runs; only one exists at a
     * time because startProgressTimer disposes the previous one first.
     */
    private DisposableSubscriber progressTimer;

    /**
     * Runs when prepareAsync finishes, and playback starts right away, so callers never start the
     * player separately after PREPARED.
     */
    private void onPrepared(boolean looping, MediaPlayer mediaPlayer) {
        player.setLooping(looping);
        setState(PlayState.PREPARED);
        resume();
    }

    private void onCompletion(MediaPlayer mediaPlayer) {
        setState(PlayState.COMPLETED);
    }

    /**
     * The listener is called before the field is assigned, so it receives the prior value as
     * oldState; any state other than PLAYING cancels the progress ticker.
     */
    private void setState(PlayState state) {
        if (listener != null) {
            listener.onStateChanged(this.state, state);
        }
        this.state = state;
        if (state == PlayState.PLAYING) {
            startProgressTimer();
        } else {
            stopProgressTimer();
        }
    }

    private void startProgressTimer() {
        stopProgressTimer();
        // Emits at once and then every 100 ms, delivered on the main thread so onProgress can
        // update views.
        Flowable timer = Flowable.interval(0L, 100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread());
        DisposableSubscriber<Long> consumer = new DisposableSubscriber<Long>() {
            @Override
            public void onNext(Long aLong) {
                // Besides setState, the ticker cancels itself here once the player has been
                // released, playback is no longer running, or no listener is set.
                if (player == null) {
                    stopProgressTimer();
                    return;
                }
                if (isPlaying() && listener != null) {
                    listener.onProgress(player);
                } else {
                    stopProgressTimer();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        };
        timer.subscribeWith(consumer);
        // The consumer is kept so stopProgressTimer() can hand it to CommonUtils.disposeQuietly.
        progressTimer = consumer;
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            CommonUtils.disposeQuietly(progressTimer);
            progressTimer = null;
        }
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Audio focus is given up before pausing; the result is true whether or not a player exists or
     * the pause throws.
     */
    public boolean pause() {
        if (player != null) {
            try {
                AudioFocusUtils.abandonAudioFocus();
                player.pause();
                setState(PlayState.PAUSED);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public AudioPlayer play(String path) {
        playInternal(path, false, null);
        return this;
    }

    /**
     * An empty or null path does nothing. Example: with path A playing, calling with A pauses it,
     * calling with A again resumes it, and calling with B stops and releases A before preparing B.
     */
    public AudioPlayer playInternal(String path, boolean looping, PlaybackListener listener) {
        if (TextUtils.isEmpty(path)) {
            return this;
        }
        if (player != null && state == PlayState.PAUSED) {
            if (path.equals(currentPath)) {
                // resume
                resume();
                return this;
            } else {
                // stop and start new
                stop();
            }
        } else if (player != null && state == PlayState.PLAYING) {
            if (path.equals(currentPath)) {
                // pause
                pause();
                return this;
            } else {
                // stop and start new
                stop();
            }
        }
        // After stop() the field is null, so a new player is built; in other states such as
        // PREPARED or COMPLETED the existing player is reset and reused.
        if (player == null) {
            player = new MediaPlayer();
        } else {
            player.reset();
        }
        try {
            player.setDataSource(path);
            currentPath = path;
            // A null listener keeps the one already set, which is how play() keeps the current
            // listener.
            if (listener != null) {
                setPlaybackListener(listener);
            }
            player.prepareAsync();
            player.setOnPreparedListener(mp -> onPrepared(looping, mp));
            player.setOnCompletionListener(mp -> onCompletion(mp));
        } catch (Throwable t) {
            Logger.logThrowable(t);
            // If setting the source or preparing throws, the player is released and the state
            // moves to STOP.
            stop();
        }
        return this;
    }

    /**
     * Focus is requested before start; an exception from start is printed and the state stays
     * unchanged.
     */
    public void resume() {
        if (player != null) {
            try {
                AudioFocusUtils.requestDummyAudioFocus();
                player.start();
                setState(PlayState.PLAYING);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Deprecated
    public AudioPlayer setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        if (player != null) {
            try {
                player.setOnCompletionListener(onCompletionListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    /**
     * Returns true in every case; stop and release sit in separate try blocks so release still
     * runs when stopping throws, and the field is nulled either way.
     */
    public boolean stop() {
        Logger.log("AudioPlayer", "stop");
        try {
            AudioFocusUtils.abandonAudioFocus();
            player.stop();
            setState(PlayState.STOP);
        } catch (Throwable t) {
            t.printStackTrace();
        }
        try {
            player.release();
        } catch (Throwable t) {
            t.printStackTrace();
        }
        player = null;
        return true;
    }

}
