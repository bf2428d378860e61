package com.veltetro.base.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's folders: files it keeps (storage), files it may drop (cache) and captured media.
 * The app-specific external folders are used when mounted, the internal ones otherwise; each is
 * created on first use.
 */
public class AppStorage {

    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return ensure(dir);
    }

    public static File getCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return ensure(dir);
    }

    public static File getMediaDir(Context context) {
        return ensure(new File(getStorageDir(context), "media"));
    }

    /** Copies an asset to destPath; false when the asset cannot be read or the file written. */
    public static boolean copyAsset(Context context, String assetName, String destPath) {
        File dest = new File(destPath);
        if (dest.getParentFile() != null) {
            ensure(dest.getParentFile());
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (Exception e) {
            Logger.error(e);
            dest.delete();
            return false;
        }
    }

    private static File ensure(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
