/*
 * Sets up the Umeng analytics SDK and sends share events to it. init must run before any event is
 * sent; it enables SDK logging only when Logger.DEBUG is on and lets the SDK collect page views
 * automatically.
 */
package com.veltetro.glance.base;

import com.veltetro.base.BaseApplication;
import com.veltetro.base.util.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class Analytics {
    public static void init() {
        UMConfigure.setLogEnabled(Logger.DEBUG);
        UMConfigure.init(BaseApplication.getInstance(), "YOUR_UMENG_APP_KEY", "xiaomi",
                UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Sends a "share" event whose attributes are the channel and type strings, using the
     * application context.
     */
    public static void reportShare(String channel, String type) {
        Map<String, String> map = new HashMap<>();
        map.put("channel", channel);
        map.put("type", type);
        MobclickAgent.onEvent(BaseApplication.getInstance(), "share", map);
    }
}
