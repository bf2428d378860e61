/*
 * Saves images in two ways: saveBitmap writes a bitmap to any file path and reports through a
 * listener, while the two saveImage overloads put a file copy or a bitmap into Pictures/<folder>
 * and show a toast. Both saveImage paths meet in insert, which uses a MediaStore entry on Android
 * 10 and later, or a direct file write plus a media scan before that. insert then hands the bytes
 * to write.
 */
package com.veltetro.base.util;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.veltetro.base.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Writes bitmaps to files and copies pictures into the phone's gallery (Pictures/&lt;folder&gt;).
 */
public class ImageSaver {

    /** path is the written file, or null with error telling why. */
    public interface OnSaveListener {
        void onSaved(String path, String error);
    }

    /** Writes the bitmap as PNG (JPEG for a .jpg/.jpeg path) and tells the listener. */
    public static void saveBitmap(Bitmap bitmap, String path, OnSaveListener listener) {
        String error = null;
        if (bitmap == null || TextUtils.isEmpty(path)) {
            error = "nothing to save";
        } else {
            File file = new File(path);
            // The result of mkdirs is not checked; a folder that still does not exist shows up as
            // an exception from the FileOutputStream below.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            String lower = path.toLowerCase();
            // The extension is matched case-insensitively: "shot.JPG" gives JPEG, while
            // "shot.webp" or a path with no extension gives PNG.
            Bitmap.CompressFormat format = lower.endsWith(".jpg") || lower.endsWith(".jpeg")
                    ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG;
            try (OutputStream out = new FileOutputStream(file)) {
                if (!bitmap.compress(format, 90, out)) {
                    error = "compress failed";
                }
            } catch (Exception e) {
                Logger.error(e);
                // Some exceptions have no message, so their toString is used to keep error
                // non-null.
                error = e.getMessage() == null ? e.toString() : e.getMessage();
            }
        }
        if (listener != null) {
            listener.onSaved(error == null ? path : null, error);
        }
    }

    /** Copies the picture file into the gallery; deleteSource removes the file afterwards. */
    public static boolean saveImage(Context context, String path, String fileName, boolean deleteSource, String folder) {
        File source = path == null ? null : new File(path);
        boolean saved = false;
        if (source != null && source.exists()) {
            String name = TextUtils.isEmpty(fileName) ? source.getName() : fileName;
            try (InputStream in = new FileInputStream(source)) {
                saved = insert(context, in, null, name, folder);
            } catch (Exception e) {
                Logger.error(e);
            }
            // The source is removed after the input stream has closed, whether or not the copy
            // succeeded.
            if (deleteSource) {
                source.delete();
            }
        }
        report(saved);
        return saved;
    }

    /** Writes the bitmap into the gallery as JPEG. */
    public static boolean saveImage(Context context, Bitmap bitmap, String fileName, String folder) {
        boolean saved = false;
        if (bitmap != null) {
            String name = TextUtils.isEmpty(fileName) ? "IMG_" + System.currentTimeMillis() + ".jpg" : fileName;
            try {
                saved = insert(context, null, bitmap, name, folder);
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        report(saved);
        return saved;
    }

    private static boolean insert(Context context, InputStream in, Bitmap bitmap, String name, String folder) throws Exception {
        // With folder "Glance" this is Pictures/Glance; a null or empty folder puts the image
        // straight into Pictures.
        String dirName = Environment.DIRECTORY_PICTURES + (TextUtils.isEmpty(folder) ? "" : File.separator + folder);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.MIME_TYPE, mimeType(name));
            values.put(MediaStore.Images.Media.RELATIVE_PATH, dirName);
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return false;
            }
            // This try closes the MediaStore stream even when write returns false or throws.
            try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                return write(in, bitmap, out);
            }
        }
        // Before Android 10 the file is written straight into the public Pictures folder, and only
        // a complete write is passed to the media scanner so that the gallery lists it.
        File dir = Environment.getExternalStoragePublicDirectory(dirName);
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File file = new File(dir, name);
        boolean written;
        try (OutputStream out = new FileOutputStream(file)) {
            written = write(in, bitmap, out);
        }
        if (written) {
            android.media.MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        }
        return written;
    }

    private static boolean write(InputStream in, Bitmap bitmap, OutputStream out) throws Exception {
        // openOutputStream can return null, so a missing stream counts as a failed save rather
        // than an exception.
        if (out == null) {
            return false;
        }
        // A bitmap takes precedence over the stream and is always encoded as JPEG at quality 95;
        // otherwise the stream is copied in 8 KB chunks until read reports no more bytes.
        if (bitmap != null) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return true;
    }

    /**
     * Chooses the MIME type from the extension, ignoring case: "a.PNG" gives image/png, and any
     * unlisted extension such as .heic falls back to image/jpeg.
     */
    private static String mimeType(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".gif")) {
            return "image/gif";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".webp")) {
            return "image/webp";
        }
        return "image/jpeg";
    }

    private static void report(boolean saved) {
        ToastUtils.showToast(saved ? R.string.image_saved_base : R.string.image_save_failed_base);
    }
}
