// Stands in for the legacy Weibo SDK 4.x (com.sina.weibo.sdk.auth.Oauth2AccessToken): the token a
// successful Weibo sign-in hands back (the stand-in never signs in).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private final Bundle bundle;

    public Oauth2AccessToken(Bundle bundle) {
        this.bundle = bundle != null ? bundle : new Bundle();
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(getToken());
    }

    public String getUid() {
        return bundle.getString("uid");
    }

    public String getToken() {
        return bundle.getString("access_token");
    }

    public Bundle getBundle() {
        return bundle;
    }
}
