/*
 * Mutable holder that pairs a push token string with the PushTarget it belongs to; both fields
 * start null until their setters run.
 */
package com.veltetro.push.model;

import com.veltetro.push.target.PushTarget;

/**
 * 推送token数据载体
 */

public class TokenModel {

    private PushTarget mTarget;

    private String mToken;

    public PushTarget getTarget() {
        return mTarget;
    }

    public String getToken() {
        return mToken;
    }

    public void setTarget(PushTarget target) {
        mTarget = target;
    }

    public void setToken(String token) {
        mToken = token;
    }
}
