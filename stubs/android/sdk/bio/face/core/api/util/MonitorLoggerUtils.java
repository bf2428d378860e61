// Stands in for the zoloz face SDK (sdk.bio.face.core.api.util.MonitorLoggerUtils): writes to the
// platform log under the tag "zoloz" unless one is given.
package sdk.bio.face.core.api.util;

import android.util.Log;

public class MonitorLoggerUtils {
    private static final String TAG = "zoloz";

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(Throwable t) {
        Log.d(TAG, "", t);
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void error(Throwable t) {
        Log.e(TAG, "", t);
    }
}
