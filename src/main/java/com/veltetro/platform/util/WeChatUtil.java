package com.veltetro.platform.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * WeChat checks made before a share is handed to the WeChat SDK.
 */
public class WeChatUtil {

    public static boolean isWeChatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
