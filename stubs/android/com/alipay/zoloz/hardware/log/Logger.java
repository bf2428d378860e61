// Stands in for the zoloz face SDK (com.alipay.zoloz.hardware.log.Logger), which no registry serves:
// writes to the platform log under the tag "zoloz" unless one is given.
package com.alipay.zoloz.hardware.log;

import android.util.Log;

public class Logger {
    private static final String TAG = "zoloz";

    public static void debug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }
}
