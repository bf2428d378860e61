/*
 * Sends the app's log lines to Android's Log under the shared tag or a given one, with many alias
 * methods funnelling into debug, info, warn and error. debug and info check the enabled switch on
 * every call, so changing it at runtime takes effect at once.
 */
package com.veltetro.base.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.veltetro.base.BaseApplication;

/**
 * Log helper of the app. Debug and info output is written only while enabled is set; warnings
 * and errors are always written.
 */
public class Logger {
    /**
     * TAG, DEFAULT_TAG and tag hold the same value under three names.
     */
    public static final String TAG = "glance";
    public static final String DEFAULT_TAG = TAG;
    public static final String tag = TAG;
    /** A debug build: the app's manifest marks it debuggable (read once the application runs). */
    public static final boolean DEBUG = BaseApplication.getContext() != null
            && (BaseApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    /** Debug and info output is written while this is set. */
    public static boolean enabled = DEBUG;

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        debug(tag, msg);
    }

    public static void logMessage(String msg) {
        debug(TAG, msg);
    }

    public static void print(String msg) {
        debug(TAG, msg);
    }

    public static void d(String msg) {
        debug(TAG, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        // enabled is read on each call. It starts from DEBUG, which is fixed once when Logger is
        // first loaded and is false if the application context was not yet available at that
        // moment.
        if (enabled) {
            // String.valueOf turns a null message into "null", because Android's Log rejects a
            // null message.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void warn(String msg) {
        warn(TAG, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(Throwable t) {
        // An empty message is passed, so the log line carries only the stack trace of t.
        error(TAG, "", t);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }

    public static void logException(Throwable t) {
        error(t);
    }

    public static void logThrowable(Throwable t) {
        error(t);
    }

    public static void printException(Throwable t) {
        error(t);
    }
}
