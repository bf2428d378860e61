package com.veltetro.base.util;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

public class FileUtils {

    /**
     * The app's own storage folder, where work files are written before they are saved elsewhere.
     */
    public static File getDir(Context context) {
        return AppStorage.getStorageDir(context);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
