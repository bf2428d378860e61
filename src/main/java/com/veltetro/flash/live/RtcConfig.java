/*
 * Holds shared settings for the Agora RTC engine: fixed beauty options, a table of video sizes,
 * and a helper that builds the engine's log file path.
 */
package com.veltetro.flash.live;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;

public class RtcConfig {

	public static final BeautyOptions beautyOptions = new BeautyOptions(1,0.7f,0.5f,0.1f);

	public static VideoEncoderConfiguration.VideoDimensions[] videoDimensions = {
			VideoEncoderConfiguration.VD_320x240,
			VideoEncoderConfiguration.VD_480x360,
			VideoEncoderConfiguration.VD_640x360,
			VideoEncoderConfiguration.VD_640x480,
			new VideoEncoderConfiguration.VideoDimensions(960, 540),
			VideoEncoderConfiguration.VD_1280x720};
	/**
	 * All three values fall within the six-entry videoDimensions table.
	 */
	public static int[] presetIndexes = {0, 1, 2};

	/**
	 * Returns the absolute path of agora-rtc.log, or an empty string if its folder can't be
	 * created. From Android Q on, the folder is "log" under the app's external documents folder.
	 * Earlier versions use a per-package folder at the external storage root.
	 */
	public static String getLogFilePath(Context context) {
		File dir = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			dir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "log");
		} else {
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + context.getPackageName() + File.separator + "log");
			if (!dir.exists()) {
				if (!dir.mkdirs()) {
					return "";
				}
			}
		}
		// mkdir creates only the last folder level, so on Q and later the parent folder has to
		// exist already.
		if (dir != null && !dir.exists()) {
			if (!dir.mkdir()) {
				return "";
			}
		}
		return new File(dir, "agora-rtc.log").getAbsolutePath();
	}
}
