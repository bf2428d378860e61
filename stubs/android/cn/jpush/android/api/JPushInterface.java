// Stands in for the JPush Android SDK (cn.jpush.android.api.JPushInterface), which no registry serves
// (the served io.github.jpush artifact is the server SDK). Plain stand-in: no push service runs, so
// it has posted no notifications to clear.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    public static void clearAllNotifications(Context context) {
    }

    public static void clearLocalNotifications(Context context) {
    }
}
