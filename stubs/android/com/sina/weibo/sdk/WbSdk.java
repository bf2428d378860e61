// Stands in for the legacy Weibo SDK 4.x (com.sina.weibo.sdk.WbSdk); the served 11.x SDK has another
// API. Plain stand-in: keeps the app's AuthInfo; there is no Weibo client to talk to.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
