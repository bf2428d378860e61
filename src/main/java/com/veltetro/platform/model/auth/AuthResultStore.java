/*
 * Saves auth results into a private SharedPreferences file named third.auth.result through one
 * lazily built shared instance. Each save writes the same fixed keys, so a new result replaces the
 * earlier one, except that a nonzero result code leaves the previous code, openId and accessToken
 * keys as they were.
 */
package com.veltetro.platform.model.auth;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthResultStore {

    private SharedPreferences preferences;

    private AuthResultStore(Context context){
        this.preferences = context.getSharedPreferences("third.auth.result", Context.MODE_PRIVATE);
    }

    private static AuthResultStore instance;
    /**
     * The first call's context builds the instance, and contexts passed in later calls are
     * ignored.
     */
    public static final AuthResultStore getInstance(Context context){
        if(instance == null){
            instance = new AuthResultStore(context);
        }

        return instance;
    }

    public void saveResult(AuthResult authResult){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("resultCode", authResult.getResultCode());
        editor.putString("resultDescription", authResult.getResultDescription());
        editor.putInt("platform", authResult.getPlatform());
        if(authResult.getResultCode() == 0){
            editor.putString("code", authResult.getCode());
            editor.putString("openId", authResult.getOpenId());
            editor.putString("accessToken", authResult.getAccessToken());
        }

        editor.putString("state", authResult.getState());

        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        editor.apply();
    }

}
