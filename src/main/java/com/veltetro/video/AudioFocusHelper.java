/*
 * Requests and releases short-term audio focus through the application context's AudioManager, and
 * checks whether a string looks like a local file path. requestFocus keeps the listener in a weak
 * reference so that abandonFocus can later hand the same listener back. abandonFocus does nothing
 * if no listener was kept or it has since been collected. Exceptions in either call are printed
 * and swallowed.
 */
package com.veltetro.video;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.veltetro.base.BaseApplication;

import app.util.d_2;

import java.io.File;
import java.lang.ref.WeakReference;

public class AudioFocusHelper {

	static WeakReference<AudioManager.OnAudioFocusChangeListener> focusListenerRef;

	public static void requestFocus(AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener) {
		d_2.a();
		try {
			if (mOnAudioFocusChangeListener != null) {
				// A null listener leaves any earlier stored reference in place rather than
				// clearing it.
				focusListenerRef = new WeakReference<>(mOnAudioFocusChangeListener);
			}

			AudioManager mAudioManager = (AudioManager) BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
			mAudioManager.requestAudioFocus(mOnAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean abandonFocus() {
		try {
			if (focusListenerRef != null && focusListenerRef.get() != null) {
				AudioManager mAudioManager = (AudioManager) BaseApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
				// Returns true only when the system reports the release as granted.
				if (AudioManager.AUDIOFOCUS_REQUEST_GRANTED == mAudioManager.abandonAudioFocus(focusListenerRef.get())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}

	public static boolean isLocalPath(String path) {
		if (TextUtils.isEmpty(path)) return false;
		File file = new File(path);
		// A path naming an existing file wins outright; otherwise the lowercased prefix decides,
		// so "/missing.mp4" still returns true.
		if (file.exists()) {
			return true;
		}
		String data = path.toLowerCase();
		if (data.startsWith("file:/") || data.startsWith("sdcard/") || data.startsWith("/") || data.startsWith("storage/")) {
			return true;
		}
		return false;
	}

}
