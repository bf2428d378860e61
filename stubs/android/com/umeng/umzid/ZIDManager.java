// Stands in for Umeng's device-id module (umeng-asms, com.umeng.umzid.ZIDManager), which no registry
// serves here and whose absence makes the served Umeng common SDK toast "SDK 初始化失败" at start.
// Plain stand-in for a device-id service: its server can't be reached, so it issues no id. The SDK
// finds it by name and reads its members through reflection.
package com.umeng.umzid;

import android.content.Context;

public class ZIDManager {
    private static final ZIDManager INSTANCE = new ZIDManager();

    public static ZIDManager getInstance() {
        return INSTANCE;
    }

    public String getZID(Context context) {
        return "";
    }

    public String getSDKVersion() {
        return "";
    }
}
