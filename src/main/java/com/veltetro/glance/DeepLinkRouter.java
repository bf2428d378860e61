/*
 * Turns a deep-link host plus short query keys into screen launches. routeUrl reads the keys from
 * a URL and routeWithParams reads them from a map. When logged in, both call dispatchDelayed,
 * which waits one second on the main thread before dispatchRoute picks the target by host. When
 * logged out, both save the host and fields as a "##"-joined string through AppPrefs and go home.
 * routeEncodedParams later splits that string back into the same eight fields to replay the link.
 */
package com.veltetro.glance;

import android.content.Context;
import android.text.TextUtils;

import com.veltetro.base.util.ErrorConsumer;
import com.veltetro.base.util.Logger;
import com.veltetro.glance.base.AppPrefs;
import com.veltetro.glance.channel.ChannelDetailActivity;
import com.veltetro.glance.mutual.UserMutualMessagesActivity;
import com.veltetro.glance.ui.activ.ActivDetaiActivity;
import com.veltetro.glance.ui.verify.VerifyActivity;
import com.veltetro.glance.voiceroom.LiveVoiceRoomActivity;
import com.veltetro.html.webview.UrlParamUtils;

import core.common.util.BaseUtils;


import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class DeepLinkRouter {

    public static String schemePrefix(String host) {
        return "veltetro://" + host + "?";
    }

    /**
     * Ids arrive as strings and are parsed here, right before launch. Any host not listed,
     * including null-free unknown values, falls back to openHome.
     */
    private static void dispatchRoute(Context context, String host, String type, String activityId, String cert, String user, String room, String chat, String channel, boolean backHome) {
        if (host.equals("activity")) {
            long activId = BaseUtils.safeParseLong(activityId);
            ActivDetaiActivity.Companion.start(context, activId);
        } else if (host.equals("msg")) {
            PageRouter.startMainActivity(context, 2, -1L, -1L, -1L, backHome);
        } else if (host.equals("sysmsg")) {
            PageRouter.startMainActivity(context, 5, -1L, -1L, -1L, backHome);
        } else if (host.equals("chat")) {
            // The chat id goes in the last id slot; the other two stay at -1.
            PageRouter.startMainActivity(context, 3, -1L, -1L, CommonUtils.parseLongValue(chat), backHome);
        } else if (host.equals("profile")) {
            long uid = CommonUtils.parseLongValue(user);
            PageRouter.openUserProfileById(context, uid);
        } else if (host.equals("cert_browser")) {
            int cr = CommonUtils.parseIntValue(cert);
            VerifyActivity.Companion.start(context, cr);
        } else if (host.equals("channel")) {
            long channelId = CommonUtils.parseLongValue(channel);
            ChannelDetailActivity.Companion.start(channelId, context, false);
        } else if (host.equals("vroom")) {
            // Only the channel id reaches joinRoom; the other arguments are fixed values.
            long channelId = CommonUtils.parseLongValue(channel);
            long roomId = CommonUtils.parseLongValue(room);
            LiveVoiceRoomActivity.Companion.joinRoom(context, channelId, 0L, "", false);
        } else if (host.equals("mutual")) {
            UserMutualMessagesActivity.LAUNCHER.start(context);
        } else {
            openHome(context);
        }
    }

    public static void routeEncodedParams(Context context, String param) {
        if (!TextUtils.isEmpty(param)) {
            // A limit of -1 keeps empty trailing fields, so a saved string like "chat##...##" with
            // empty values still splits into eight parts. Anything shorter than eight parts is
            // ignored.
            String[] paramArr = param.split("##", -1);
            if (paramArr.length > 7) {
                // These eight fields are in the same order as the string saved on logout: host,
                // type, activity, cert, user, room, chat, channel. backHome is always false on
                // replay.
                dispatchDelayed(context, paramArr[0], paramArr[1], paramArr[2], paramArr[3], paramArr[4], paramArr[5], paramArr[6], paramArr[7], false);
            }
        }
    }

    /**
     * Returns true when the link was dispatched and false when it was deferred for after login. A
     * null map leaves every field empty.
     */
    public static boolean routeWithParams(Context context, String host, Map<String, String> paramMap) {
        String type = "";
        String userId = "";
        String roomId = "";
        String chat = "";
        String channel = "";
        String activityId = "";
        String certId = "";
        if (paramMap != null) {
            // certId reads the same "t" key as type. An absent key yields null, and when saved
            // below it is concatenated as the text "null".
            type = paramMap.get("t");
            activityId = paramMap.get("a");
            certId = paramMap.get("t");
            userId = paramMap.get("u");
            roomId = paramMap.get("r");
            chat = paramMap.get("c");
            channel = paramMap.get("ch");
        }
        if (GlanceApplication.getApp().isLoggedIn()) {
            dispatchDelayed(context, host, type, activityId, certId, userId, roomId, chat, channel, false);
            return true;
        } else {
            Logger.log("lzf", "paramMap：" + paramMap);
            // Saved "##"-joined so the link can be replayed after login
            if (!TextUtils.isEmpty(host)) {
                AppPrefs.setSceneRestoreUrl(host + "##" + type + "##" + activityId + "##" + certId + "##" + userId + "##" + roomId + "##" + chat + "##" + channel);
            }
            openHome(context);
            return false;
        }
    }

    /**
     * Same flow as routeWithParams, but the fields are parsed out of the URL string and backHome
     * is passed through to dispatchRoute.
     */
    public static boolean routeUrl(Context context, String url, String host, boolean backHome) {
        String userId = "";
        String roomId = "";
        String chat = "";
        String channel = "";
        String type = "";
        String activityId = "";
        String certId = "";
        type = UrlParamUtils.getParam(url, "t");
        activityId = UrlParamUtils.getParam(url, "a");
        certId = UrlParamUtils.getParam(url, "t");
        userId = UrlParamUtils.getParam(url, "u");
        roomId = UrlParamUtils.getParam(url, "r");
        chat = UrlParamUtils.getParam(url, "c");
        channel = UrlParamUtils.getParam(url, "ch");

        if (GlanceApplication.getApp().isLoggedIn()) {
            dispatchDelayed(context, host, type, activityId, certId, userId, roomId, chat, channel, backHome);
            return true;
        } else {
            if (!TextUtils.isEmpty(host)) {
                AppPrefs.setSceneRestoreUrl(host + "##" + type + "##" + activityId + "##" + certId + "##" + userId + "##" + roomId + "##" + chat + "##" + channel);
            }
            openHome(context);
            return false;
        }
    }

    private static void dispatchDelayed(Context context, String host, String type, String activityId, String cert, String user, String room, String chat, String channel, boolean backHome) {
        // An empty host or "home" goes home at once, with no delay.
        if (TextUtils.isEmpty(host) || host.equals("home")) {
            openHome(context);
        } else {
            // Observable.empty() emits only completion, and delay pushes that completion back one
            // second before doOnComplete runs dispatchRoute on the main thread. The subscription
            // is not kept, so it cannot be cancelled.
            Observable.empty()
                    .delay(1000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> dispatchRoute(context, host, type, activityId, cert, user, room, chat, channel, backHome))
                    .subscribe(new ErrorConsumer());
        }
    }

    /**
     * Going home is done by restarting the app through PageRouter.restartApp.
     */
    private static void openHome(Context context) {
        PageRouter.restartApp(context);
    }
}
