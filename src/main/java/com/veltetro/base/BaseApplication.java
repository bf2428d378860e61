package com.veltetro.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.ContextCompat;

/**
 * Application base of the shared libraries. The app's own Application extends it; the libraries
 * reach the running application, its context and resources through the static accessors here.
 */
public class BaseApplication extends Application {

    public static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static BaseApplication getApp() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    public static Context appContext() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static int getResColor(int colorRes) {
        return ContextCompat.getColor(instance, colorRes);
    }

    public static int getColorById(int colorRes) {
        return getResColor(colorRes);
    }

    /**
     * Preferences that outlive a sign-in (the user's own ones are kept by the app).
     */
    public SharedPreferences getGlobalPrefs() {
        return getSharedPreferences("global_prefs", Context.MODE_PRIVATE);
    }

    /**
     * Activities keep the default font scale while this is true.
     */
    public boolean isFontScaleLocked() {
        return true;
    }

    /**
     * Called when the server reports the session as expired; the app signs the user out.
     */
    public void onSessionInvalid() {
    }

    /**
     * The URL a player should open for a remote media URL; the app may route it through a cache.
     */
    public String getPlayableUrl(String url) {
        return url;
    }

    /**
     * The signed-in user's id, 0 when nobody is signed in.
     */
    public long getUid() {
        return 0;
    }
}
