/*
 * Gathers small UI and text helpers: toasts that may be requested from any thread, showing and
 * hiding the soft keyboard, dismissing popups, null-safe text, size formatting, a header-safe user
 * agent, opening links, network checks for auto-play and emptying a folder. Many names are aliases
 * that forward to one implementation, such as the format and text methods that all end in
 * safeString.
 */
package com.veltetro.base.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.veltetro.base.BaseApplication;

import java.io.File;
import java.util.Locale;

import app.util.CommonUtils;
import app.util.SnowflakeIdGenerator;

/**
 * Toasts, the soft keyboard, popups and the small text helpers the screens share.
 */
public class ToastUtils {

    /**
     * Bound to the main looper so that toasts requested on a background thread can be posted to
     * the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        // Toasts are created only on the main thread; from any other thread the same call is
        // posted to mainHandler and runs this check again there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getAppContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(() -> showToast(msg));
        }
    }

    public static void showToast(int resId) {
        // getString throws Resources.NotFoundException for an unknown resource id.
        showToast(BaseApplication.getAppContext().getString(resId));
    }

    /**
     * Like showToast(String), for a duration of Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void showToast(final String msg, final int duration) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(BaseApplication.getAppContext(), msg, duration).show();
        } else {
            mainHandler.post(() -> showToast(msg, duration));
        }
    }

    public static void show(String msg) {
        showToast(msg);
    }

    public static void show(int resId) {
        showToast(resId);
    }

    public static void showShort(String msg) {
        showToast(msg);
    }

    public static void showMessage(String msg) {
        showToast(msg);
    }

    public static void showText(String msg) {
        showToast(msg);
    }

    public static void showRes(int resId) {
        showToast(resId);
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The window token identifies the window whose keyboard is hidden; the flags value 0
            // adds no conditions.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void dismissKeyboard(Context context, View view) {
        hideSoftInput(context, view);
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The view takes focus first because the input method shows the keyboard for the focused
        // view; SHOW_IMPLICIT marks the request as not made explicitly by the user.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void dismiss(PopupWindow window) {
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }

    public static void dismissPopup(PopupWindow window) {
        dismiss(window);
    }

    /** Text for display: null becomes "". */
    public static String safeString(String text) {
        return text == null ? "" : text;
    }

    public static String safeText(String text) {
        return safeString(text);
    }

    public static String nullToEmpty(String text) {
        return safeString(text);
    }

    public static String toText(String text) {
        return safeString(text);
    }

    public static String toDisplayText(String text) {
        return safeString(text);
    }

    public static String formatDisplayText(String text) {
        return safeString(text);
    }

    public static String format(String text) {
        return safeString(text);
    }

    public static String formatText(String text) {
        return safeString(text);
    }

    public static String formatPrefix(String text) {
        return safeString(text);
    }

    public static String formatDesc(String text) {
        return safeString(text);
    }

    public static String formatArea(String text) {
        return safeString(text);
    }

    /** The text as stored and sent (AppPrefs keeps upload tokens through it and reads them back unchanged); null gives "". */
    public static String encode(String text) {
        return safeString(text);
    }

    /** Chat-list time of a millisecond timestamp, "MM-dd HH:mm". */
    public static String formatTime(long timeMillis) {
        return CommonUtils.formatShortDateTime(timeMillis);
    }

    /** Byte count as B, KB, MB or GB with up to one decimal. */
    public static String formatSize(long bytes) {
        // Below 1024 the raw byte count is returned, so 1023 gives "1023B".
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB"};
        double size = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit is GB, the last unit: 1536
        // gives "1.5KB", 5242880 gives "5.0MB", and larger sizes stay in GB, so 2 TiB gives
        // "2048.0GB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Locale.US keeps a dot as the decimal separator whatever the device language.
        return String.format(Locale.US, "%.1f%s", size, units[unit]);
    }

    public static long generateId() {
        return SnowflakeIdGenerator.nextId();
    }

    public static String getUserAgent() {
        String agent = System.getProperty("http.agent");
        if (agent == null || agent.length() == 0) {
            // When the JVM supplies no http.agent value, a fallback is built from the Android
            // release and the device model.
            agent = "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL;
        }
        StringBuilder sb = new StringBuilder();
        // Header values must be printable ASCII.
        for (int i = 0; i < agent.length(); i++) {
            char c = agent.charAt(i);
            // Keeps only characters from space (32) to tilde (126), so tabs, control characters
            // and letters such as é are dropped rather than breaking the header.
            if (c > '\u001f' && c < '\u007f') {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    public static void openUrl(Context context, String url) {
        if (context == null || url == null || url.length() == 0) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // If no app can open the URL, startActivity throws ActivityNotFoundException, which is
            // logged instead of crashing the caller.
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /** Auto-play on any network: a connection must exist. */
    public static boolean isAutoPlayAllowedForTwo(Context context) {
        NetworkCapabilities caps = networkCapabilities(context);
        // INTERNET capability on the active network is enough, whatever its transport, mobile data
        // included.
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    /** Auto-play on wifi only. */
    public static boolean isAutoPlayAllowedForOne(Context context) {
        NetworkCapabilities caps = networkCapabilities(context);
        // Only a wifi transport counts; mobile data or ethernet gives false.
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /**
     * Returns null for a null context, a missing ConnectivityManager or no active network, so both
     * auto-play checks return false when offline.
     */
    private static NetworkCapabilities networkCapabilities(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null || cm.getActiveNetwork() == null) {
            return null;
        }
        return cm.getNetworkCapabilities(cm.getActiveNetwork());
    }

    /** Deletes the files and folders inside dir; dir itself stays. */
    public static void clearFiles(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null when dir is not a directory or cannot be read, and then nothing
        // is deleted.
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                // A subfolder is emptied first because File.delete removes a directory only when
                // it is empty.
                clearFiles(file);
            }
            file.delete();
        }
    }
}
