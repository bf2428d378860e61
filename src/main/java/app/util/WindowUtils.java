package app.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window setup for the web page screen (ApphH5PageAc, its only caller): the page resizes above the
 * keyboard, and the screen stays on while it shows (its videos play without the screen going dark).
 */
public class WindowUtils {

    public static void init(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static void setFlag(Activity activity, boolean keepScreenOn) {
        if (keepScreenOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
