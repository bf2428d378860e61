/*
 * Turns a deep-link route name and its parameters into an in-app page. The parameters come either
 * from a map or from a URI. When EventBus is not ready, or the user is logged out, the route and
 * parameters are joined into one "##"-separated string for EventBus.setPending, and false is
 * returned. Otherwise scheduleRoute calls PageRouter.restartApp, and for any route but home,
 * dispatchRoute picks the page one second later on the main thread. Both entry points derive
 * fromctl from the p parameter in the same way.
 */
package com.veltetro.flash;

import android.content.Context;
import android.text.TextUtils;

import com.veltetro.base.util.Logger;
import com.veltetro.base.util.SubscribeObserver;
import com.veltetro.flash.pending.EventBus;

import com.veltetro.html.webview.UrlParams;

import core.common.util.BaseUtils;


import java.util.Map;
import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;

public class DeepLinkRouter {
    public static boolean routeWithParams(Context context, String route, Map<String, String> paramMap) {
        // Each field starts empty, so a null map still gives a well-formed pending string: route
        // "feed" with no map yields "feed" followed by seven empty "##"-separated fields.
        String t = "";
        String f = "";
        String ch = "";
        String t2 = "";
        String u = "";
        String r = "";
        String c = "";
        String s = "";
        String p = "";
        // Once a map is given, a key it lacks comes back as null rather than empty, and prints as
        // "null" in the pending string.
        if (null != paramMap) {
            t = paramMap.get("t");
            f = paramMap.get("f");
            // t2 is read from the same key as t, so both fields carry the same value.
            t2 = paramMap.get("t");
            u = paramMap.get("u");
            ch = paramMap.get("ch");
            r = paramMap.get("r");
            s = paramMap.get("s");
            c = paramMap.get("c");
            p = paramMap.get("p");
        }

        // Before EventBus is ready, the pending string has eight fields, with c before s, as in
        // the logged-out form below. For route "chat" with only c="5" that gives
        // chat##null##null##null##null##null##5##null.
        if (!EventBus.isReady()) {
            if (!TextUtils.isEmpty(ch)) {
                EventBus.setChannel(ch);
            }
            if (!TextUtils.isEmpty(route)) {
                EventBus.setPending(route + "##" + t + "##" + f + "##" + t2 + "##" + u + "##" + r + "##" + c + "##" + s);
            }
            return false;
        }

        // EventBus is ready at this point. A logged-out user still has the route saved, with the
        // raw map logged, and is then sent through goHome.
        if (!FlashApplication.getInstance().isLoggedIn()) {
            Logger.log("lzf", "paramMap：" + paramMap);
            if (!TextUtils.isEmpty(ch)) {
                EventBus.setChannel(ch);
            }
            if (!TextUtils.isEmpty(route)) {
                EventBus.setPending(route + "##" + t + "##" + f + "##" + t2 + "##" + u + "##" + r + "##" + c + "##" + s);
            }
            goHome(context);
            return false;
        }
        // A p that is absent, empty or "0" gives fromctl true; any other value, such as "1", gives
        // false. This is the only path that returns true.
        scheduleRoute(context, route, t, f, t2, u, r, c, s, TextUtils.isEmpty(p) || "0".equals(p) ? true : false);
        return true;
    }

    private static void scheduleRoute(Context context, String route, String t, String f, String t2, String u, String r,
                                      String c, String s, boolean fromctl) {
        // restartApp runs for every route, home included. Nothing keeps the subscription below, so
        // the delayed dispatch cannot be cancelled once it is scheduled.
        PageRouter.restartApp(context);
        // Any route other than home is opened one second later
        if (!TextUtils.isEmpty(route) && !route.equals("home")) {
            Observable.empty().delay(1000L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).doOnComplete(() -> {
                dispatchRoute(context, route, t, f, t2, u, r, c, s, fromctl);
            }).subscribe(new SubscribeObserver());
        }
    }

    /**
     * route is non-null here because scheduleRoute checked it. A route that matches none of these
     * names opens nothing beyond the restart already done, and msg and sysmsg lead to the same
     * call.
     */
    private static void dispatchRoute(Context context, String route, String t, String f, String t2, String u, String r,
                                      String c, String s, boolean fromctl) {
        if (route.equals("feed")) {
            PageRouter.openFeedDetail(context, BaseUtils.safeParseLong(f));
        } else if (route.equals("msg")) {
            PageRouter.backToMainPage(1);
        } else if (route.equals("sysmsg")) {
            PageRouter.backToMainPage(1);
        } else if (route.equals("chat")) {
            // c="5" opens a chat with user 5. A c that parses to zero or less falls back to
            // backToMainPage(1).
            long user = BaseUtils.safeParseLong(c);
            if (user > 0L) {
                PageRouter.chatWithUser(context, user);
            } else {
                PageRouter.backToMainPage(1);
            }
        } else if (route.equals("live")) {
            PageRouter.openLiveRoom(context, BaseUtils.safeParseLong(r), fromctl, 0L);
        } else if (route.equals("profile")) {
            PageRouter.openProfileDetail(context, BaseUtils.safeParseLong(u));
        }else if(route.equals("guest")){
            PageRouter.openGuestList(context);
        }
    }

    /**
     * Reads the same keys from the URI instead of a map. Unlike routeWithParams, it does not check
     * whether EventBus is ready and never sets a channel.
     */
    public static boolean routeWithUri(Context context, String uri, String route, boolean fromctl) {
        String t = UrlParams.getParam(uri, "t");
        String f = UrlParams.getParam(uri, "f");
        String t2 = UrlParams.getParam(uri, "t");
        String u = UrlParams.getParam(uri, "u");
        String r = UrlParams.getParam(uri, "r");
        String c = UrlParams.getParam(uri, "c");
        String s = UrlParams.getParam(uri, "s");
        String p = UrlParams.getParam(uri, "p");
        if (!FlashApplication.getInstance().isLoggedIn()) {
            if (!TextUtils.isEmpty(route)) {
                EventBus.setPending(route + "##" + t + "##" + f + "##" + t2 + "##" + u + "##" + r + "##" + c + "##" + s);
            }
            goHome(context);
            return false;
        }
        scheduleRoute(context, route, t, f, t2, u, r, c, s, TextUtils.isEmpty(p) || "0".equals(p));
        return true;
    }

    /**
     * Only restarts the app. Both logged-out paths call it after the route has been saved.
     */
    private static void goHome(Context context) {
        PageRouter.restartApp(context);
    }
}
