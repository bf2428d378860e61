/*
 * Keeps at most one AuthResult in a private SharedPreferences file named "third.auth.result".
 * saveResult overwrites the same keys each time, and readResult rebuilds the result and then
 * clears the whole file. A stored resultCode of -1 or lower, or a missing one, counts as nothing
 * stored.
 */
package com.veltetro.platform.model.d;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps a third-party auth result until it is read; reading clears it.
 */
public class AuthResultStore {

    private SharedPreferences prefs;

    /**
     * The instance is created on the first call and then reused; a context passed on any later
     * call is ignored.
     */
    private static AuthResultStore instance;

    private AuthResultStore(Context context) {
        prefs = context.getSharedPreferences("third.auth.result", Context.MODE_PRIVATE);
    }

    public static final AuthResultStore getInstance(Context context) {
        if (instance == null) {
            instance = new AuthResultStore(context);
        }
        return instance;
    }

    public AuthResult readResult() {
        int resultCode = prefs.getInt("resultCode",-1);
        // A missing key comes back as the default -1, so this test also means that nothing has
        // been saved since the last read.
        if (resultCode < 0) {
            return null;
        }
        AuthResult authResult = new AuthResult();
        authResult.setResultCode(resultCode);
        authResult.setDescription(prefs.getString("resultDescription", null));
        authResult.setPlatform(prefs.getInt("platform", -1));
        // The success-only fields are restored just for code 0, matching what saveResult writes.
        if (resultCode == 0) {
            authResult.setCode(prefs.getString("code", null));
            authResult.setOpenId(prefs.getString("openId", null));
            authResult.setAccessToken(prefs.getString("accessToken", null));
        }
        authResult.setState(prefs.getString("state", null));
        // apply clears the file in the background, so a save made right after this may be lost if
        // the clear runs after it.
        prefs.edit().clear().apply();
        return authResult;
    }

    public void saveResult(AuthResult result) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("resultCode", result.getResultCode());
        editor.putString("resultDescription", result.getDescription());
        editor.putInt("platform", result.getPlatform());
        // For non-zero codes the code, openId and accessToken keys are not written at all.
        if (result.getResultCode() ==0 ) {
            editor.putString("code", result.getCode());
            editor.putString("openId", result.getOpenId());
            editor.putString("accessToken", result.getAccessToken());
        }
        editor.putString("state", result.getState());
        editor.apply();
    }
}
