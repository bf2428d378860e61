/*
 * Requests and releases transient audio focus on the music stream through the system AudioManager,
 * obtained from the application context. The listener passed to the request is remembered so the
 * same instance can be handed back when focus is abandoned. isLocalPath separately decides whether
 * a media string refers to a local file.
 */
package com.veltetro.video;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.veltetro.base.BaseApplication;

import app.util.CommonUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class AudioFocusUtils {


    /**
     * Held weakly. Once the listener is collected, abandonAudioFocus skips the call and returns
     * false.
     */
    static WeakReference<AudioManager.OnAudioFocusChangeListener> focusListenerRef;

    /**
     * Failures, including a missing AudioManager, are caught and printed, so callers get no signal
     * that the request failed.
     */
    public static void requestAudioFocus(AudioManager.OnAudioFocusChangeListener onAudioFocusChangeListener) {

        CommonUtils.logMethodCallStack();


        try {
            // A null listener leaves the stored reference unchanged, so a later abandon still
            // targets the previous listener.
            if (onAudioFocusChangeListener != null) {
                focusListenerRef = new WeakReference<>(onAudioFocusChangeListener);
            }
            AudioManager am = (AudioManager) BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(onAudioFocusChangeListener,
                    // Use the music stream.
                    AudioManager.STREAM_MUSIC,
                    // Request transient focus.
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The anonymous listener is held only weakly here, so it may be collected before
     * abandonAudioFocus runs.
     */
    public static void requestDummyAudioFocus() {
        try {
            AudioFocusUtils.requestAudioFocus(new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a listener is still reachable and the system reports
     * AUDIOFOCUS_REQUEST_GRANTED for the abandon; every other case, including a caught exception,
     * returns false.
     */
    public static boolean abandonAudioFocus() {
        boolean isResult = false;
        try {
            if (focusListenerRef != null && focusListenerRef.get() != null) {
                AudioManager am = (AudioManager) BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                isResult = AudioManager.AUDIOFOCUS_REQUEST_GRANTED == am.abandonAudioFocus(focusListenerRef.get());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isResult;
    }

    public static boolean isLocalPath(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The existence check uses the original case, before lowercasing, because file names can
        // be case-sensitive.
        if (new File(url).exists()) {
            return true;
        }
        url = url.toLowerCase();
        if (url.startsWith("file:/")) {
            return true;
        }

        if (url.startsWith("sdcard/")) {
            return true;
        }

        if (url.startsWith("/")) {
            return true;
        }

        if (url.startsWith("storage/")) {
            return true;
        }
        return false;

    }
}
