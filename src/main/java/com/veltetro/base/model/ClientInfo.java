/*
 * Collects the app version, Android ID, device model, OS release, default language and a
 * caller-given channel into one object that JsonUtils serializes. Values from lookups fall back to
 * empty strings rather than null.
 */
package com.veltetro.base.model;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.JsonUtils;

import java.util.Locale;

/**
 * The device and app facts sent with sign-in and signed requests.
 */
public class ClientInfo {
    private String version = "";
    private String device_id = "";
    /**
     * model, system and lang are read each time an object is constructed, so a later call picks up
     * a changed default locale.
     */
    private String model = Build.MODEL;
    private String system = "Android " + Build.VERSION.RELEASE;
    private String lang = Locale.getDefault().getLanguage();
    private String channel = "";

    public static ClientInfo getClientInfo(String channel) {
        ClientInfo info = new ClientInfo();
        info.channel = channel == null ? "" : channel;
        Context context = BaseApplication.getAppContext();
        // Without an application context, only channel and the build and locale fields are filled,
        // and version and device_id stay empty.
        if (context != null) {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                info.version = packageInfo.versionName == null ? "" : packageInfo.versionName;
            } catch (Exception e) {
                info.version = "";
            }
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            info.device_id = androidId == null ? "" : androidId;
        }
        return info;
    }

    public String toJson() {
        return JsonUtils.toJson(this);
    }

    public String getVersion() {
        return version;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getModel() {
        return model;
    }

    public String getSystem() {
        return system;
    }

    public String getLang() {
        return lang;
    }

    public String getChannel() {
        return channel;
    }
}
