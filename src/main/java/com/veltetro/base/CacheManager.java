/*
 * Keeps one process-wide instance over a private preferences file named app_cache and writes
 * string entries into it. The instance is built lazily on the first getInstance call.
 */
package com.veltetro.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A small persistent string cache (one preferences file), shared by the whole app.
 */
public final class CacheManager {
    private static volatile CacheManager instance;
    private final SharedPreferences prefs;

    private CacheManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_cache", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's Context builds the instance; later calls ignore their argument.
     */
    public static CacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheManager.class) {
                if (instance == null) {
                    instance = new CacheManager(context);
                }
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        // apply writes asynchronously, so put returns before the value reaches disk; in
        // SharedPreferences a null value removes the key.
        prefs.edit().putString(key, value).apply();
    }
}
