/*
 * Builds file paths for recorded and downloaded audio under the app's storage directory, and
 * writes bitmaps to a cache folder. The directory getters create missing folders on every call, so
 * the returned paths can be written at once. Downloaded audio is named by a hash of its URL, which
 * lets fileExists map an http or https URL to its local copy.
 */
package com.veltetro.glance.media;

import android.graphics.Bitmap;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.Logger;
import com.veltetro.base.util.AppStorage;
import com.veltetro.base.util.UrlHasher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class MediaFiles {
    public static File getAudioDownloadDir() {
        File file = AppStorage.getStorageDir(BaseApplication.getInstance());
        file = new File(file, "audio/download");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getAudioDir() {
        File file = AppStorage.getStorageDir(BaseApplication.getInstance());
        file = new File(file, "audio");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static String getDownloadedAudioPath(String url) {
        String hash = UrlHasher.hash(url);
        // The same URL always maps to the same file name, so a later download of that URL lands on
        // the earlier one's path.
        return new File(getAudioDownloadDir(), hash + ".3gp")
                .getAbsolutePath();
    }

    public static String newAudioFilePath() {
        // Names come from the current time in milliseconds, so two calls within the same
        // millisecond return the same path.
        return new File(getAudioDir(), System.currentTimeMillis() + ".3gp")
                .getAbsolutePath();
    }

    public static String saveBitmapToCache(Bitmap bitmap, String iconUrl) {
        File dir = BaseApplication.getInstance().getExternalCacheDir();
        // A null iconUrl is replaced by the current time in milliseconds; any other value is used
        // directly as the file name.
        if (null == iconUrl) {
            iconUrl = String.valueOf(System.currentTimeMillis());
        }
        File f = new File(dir + File.separator + "bitmaps_cache" + File.separator + iconUrl);
        if (!f.getParentFile().exists())
            f.getParentFile().mkdirs();
        // Any existing file at that path is deleted before it is written again.
        if (f.exists())
            f.delete();

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
            // The path is returned before the finally block closes the stream; only
            // FileNotFoundException leads to null, and other exceptions propagate to the caller.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            return f.getAbsolutePath();

        } catch (FileNotFoundException e) {
            Logger.e(Logger.TAG, "", e);
        } finally {
            if (null != fOut) {
                try {
                    fOut.close();
                } catch (Exception e) {
                    Logger.e(Logger.TAG, "", e);
                }
            }
        }
        return null;
    }

    public static boolean fileExists(String path) {
        File file;
        if (path.startsWith("http://") || path.startsWith("https://")) {
            file = new File(MediaFiles.getDownloadedAudioPath(path));
        } else {
            file = new File(path);
        }
        return file.exists();
    }
}
