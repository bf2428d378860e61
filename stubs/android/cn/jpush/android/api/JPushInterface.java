// Stands in for the JPush Android SDK (cn.jpush.android.api.JPushInterface), which no registry serves
// (the served io.github.jpush artifact is the server SDK). Plain stand-in for the push service: init
// registers this install under an id kept in its preferences, and deliverNotification, which stands for
// a notification from the push server, shows it in the tray. Both reach the app as the library hands
// them on: through the JPushMessageReceiver that the app's manifest declares for RECEIVE_MESSAGE, the
// registration at once, a notification when it is tapped.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String CHANNEL = "jpush";
    private static int lastNotificationId;

    public static void init(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("jpush", Context.MODE_PRIVATE);
        String registrationId = prefs.getString("registration_id", null);
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("registration_id", registrationId).apply();
        }
        context.sendBroadcast(toApp(context).putExtra(EXTRA_REGISTRATION_ID, registrationId));
    }

    /**
     * Stand-in only: a notification from the push server, extras being the JSON of its extra fields,
     * is shown; tapping it hands it to the app.
     */
    public static void deliverNotification(Context context, String title, String extras) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Push", NotificationManager.IMPORTANCE_DEFAULT));
        int id = ++lastNotificationId;
        PendingIntent tap = PendingIntent.getBroadcast(context, id, toApp(context).putExtra(EXTRA_EXTRA, extras),
                PendingIntent.FLAG_IMMUTABLE);
        manager.notify(id, new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(title)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());
    }

    public static void clearAllNotifications(Context context) {
        context.getSystemService(NotificationManager.class).cancelAll();
    }

    /** Only notifications the app schedules itself are local; it schedules none. */
    public static void clearLocalNotifications(Context context) {
    }

    private static Intent toApp(Context context) {
        return new Intent("cn.jpush.android.intent.RECEIVE_MESSAGE")
                .addCategory(context.getPackageName())
                .setPackage(context.getPackageName());
    }
}
