/*
 * Keeps one ACache per cache directory and stores each value as a UTF-8 JSON file named after its
 * key. put writes the file, or deletes it when the value is null. getAsBean reads the whole file
 * back and parses it into the requested class. All three file operations synchronize on the
 * instance, so one cache never writes and reads a file at once.
 */
package com.veltetro.base;

import android.content.Context;

import com.veltetro.base.util.JsonUtils;
import com.veltetro.base.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small file cache in the app's cache folder ("ACache"): one file per key, each holding an object
 * as JSON.
 */
public class ACache {

    private static ACache instance;
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        // A new instance is made when the cache directory path differs from the stored one;
        // otherwise the same object is returned.
        if (instance == null || !instance.dir.equals(dir)) {
            instance = new ACache(dir);
        }
        return instance;
    }

    private File file(String key) {
        // The file name is the key's hash in decimal; for example, key "a" has hash 97, so its
        // file is "97".
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public synchronized void put(String key, Object value) {
        // A null value clears the key instead of writing "null".
        if (value == null) {
            remove(key);
            return;
        }
        try (OutputStream out = new FileOutputStream(file(key))) {
            out.write(JsonUtils.toJson(value).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public synchronized boolean remove(String key) {
        return file(key).delete();
    }

    /** The object stored under key, or null when there is none or it can't be read as clazz. */
    public synchronized <T> T getAsBean(String key, Class<T> clazz) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(f)) {
            // The buffer is sized from the file length at open time. The loop stops early at end
            // of stream, and only the bytes read are decoded.
            byte[] data = new byte[(int) f.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return JsonUtils.fromJson(new String(data, 0, read, StandardCharsets.UTF_8), clazz);
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }
}
