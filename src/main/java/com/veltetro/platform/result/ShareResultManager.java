/*
 * Keeps at most one pending share result in a private SharedPreferences file and reaches it
 * through a lazily created shared instance. saveResult writes four keys. readResult rebuilds a
 * ShareResult from them and then clears the file, so each saved result is handed out only once.
 */
package com.veltetro.platform.result;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.veltetro.platform.model.ShareResult;

public class ShareResultManager {

    private static ShareResultManager instance;

    private SharedPreferences preferences;

    private ShareResultManager(Context context) {
        Log.e("tester", ">>>>>>>>>>>>ThirdShareResultManager " + context);
        preferences = context.getSharedPreferences("third.share.result", Context.MODE_PRIVATE);
    }

    /**
     * Builds the instance on the first call only. That call's context sets the preferences file,
     * and contexts passed later are ignored.
     */
    public static final ShareResultManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareResultManager(context);
        }

        return instance;
    }

    public ShareResult readResult() {
        // Uses -1 when no result has been saved or after a clear. This means a saved result with a
        // negative code can never be read back.
        int resultCode = preferences.getInt("result", -1);
        // a negative code means no result is stored
        if (resultCode < 0) {
            return null;
        }

        ShareResult result = new ShareResult();
        result.setResultCode(resultCode);
        result.setDescription(preferences.getString("resultDescription", null));
        // Returns -1 when the platform key is missing.
        result.setPlatform(preferences.getInt("sharePlatform", -1));
        result.setState(preferences.getString("state", null));

        // Clears every key, not just the four read here. apply writes the change to disk
        // asynchronously.
        preferences.edit().clear().apply();

        return result;
    }

    /**
     * Overwrites any result that has not yet been read. A null description or state is stored as
     * absent and comes back as null.
     */
    public void saveResult(ShareResult result) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("result", result.getResultCode());
        editor.putString("resultDescription", result.getDescription());
        editor.putInt("sharePlatform", result.getPlatform());
        editor.putString("state", result.getState());

        editor.apply();
    }
}
