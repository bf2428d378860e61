// Stands in for the legacy Weibo SDK 4.x (com.sina.weibo.sdk.auth.sso.SsoHandler). Plain stand-in: there
// is no Weibo client, so a sign-in ends as if the user cancelled it.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(WbAuthListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::cancel);
        }
    }

    /** Takes the Weibo client's answer from onActivityResult; with no client there is none to take. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
