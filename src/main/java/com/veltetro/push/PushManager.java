package com.veltetro.push;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

/**
 * Entry point of the push module. The app registers one PushCallback as it starts the push library;
 * the library's events (registration, a tap on a notification) come through JPushReceiver and are
 * handed to it through the on* methods.
 * The alias names this device's user to the push server; it is kept in the "push" preferences until
 * unbound, so it survives restarts.
 */
public class PushManager {

    private static final String PREFS = "push";
    private static final String KEY_ALIAS = "alias";

    private static PushCallback callback;

    public static void init(Context context, PushCallback pushCallback) {
        callback = pushCallback;
        JPushInterface.init(context);
    }

    public static void bindAlias(Context context, String alias) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
    }

    public static void unbindAlias(Context context) {
        prefs(context).edit().remove(KEY_ALIAS).apply();
    }

    /**
     * The bound alias, or null when none is bound.
     */
    public static String getAlias(Context context) {
        return prefs(context).getString(KEY_ALIAS, null);
    }

    public static void onRegister(Context context, String registrationId) {
        if (callback != null) {
            callback.onRegister(context, registrationId);
        }
    }

    /**
     * A tap on a notification; without a registered callback it is dropped.
     */
    public static void onNotificationOpened(Context context, ChatMessageAdapter message) {
        if (callback != null) {
            callback.onNotificationOpened(context, message);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
