/*
 * Copies media into the shared gallery folders and shows a success or failure toast for each
 * attempt. Pictures go through ImageSaver under the same folder name. Videos are streamed from a
 * file path into Movies/Glance, through a MediaStore entry on Android 10 and later, or through a
 * plain file plus a media scan on older versions.
 */
package com.veltetro.base.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.veltetro.base.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts a captured photo or video into the phone's gallery (Pictures/Glance, Movies/Glance) and
 * tells the user whether it worked.
 */
public class GallerySaver {

    private static final String FOLDER = "Glance";

    public static boolean saveImage(Context context, Bitmap bitmap) {
        return ImageSaver.saveImage(context, bitmap, null, FOLDER);
    }

    /**
     * A null or missing path skips the copy, and the failure toast is still shown; a result toast
     * comes on every call.
     */
    public static boolean saveVideo(Context context, String path, String fileName) {
        boolean saved = false;
        File source = path == null ? null : new File(path);
        if (source != null && source.exists()) {
            try (InputStream in = new FileInputStream(source)) {
                saved = insertVideo(context, in, fileName);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        ToastUtils.showToast(saved ? R.string.video_saved : R.string.video_save_failed);
        return saved;
    }

    private static boolean insertVideo(Context context, InputStream in, String name) throws Exception {
        String dirName = Environment.DIRECTORY_MOVIES + File.separator + FOLDER;
        OutputStream out;
        File target = null;
        // From Android 10 the MediaStore row places the file by RELATIVE_PATH, and the MIME type
        // is fixed to video/mp4 whatever the name says.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.RELATIVE_PATH, dirName);
            Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            out = context.getContentResolver().openOutputStream(uri);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(dirName);
            if (!dir.exists() && !dir.mkdirs()) {
                return false;
            }
            target = new File(dir, name);
            out = new FileOutputStream(target);
        }
        if (out == null) {
            return false;
        }
        // Only the output stream is closed here; the input stream belongs to saveVideo's try
        // block.
        try (OutputStream o = out) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                o.write(buffer, 0, n);
            }
        }
        // target is set only on the pre-Android 10 branch, so only a plain file is handed to the
        // media scanner.
        if (target != null) {
            MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, null, null);
        }
        return true;
    }
}
