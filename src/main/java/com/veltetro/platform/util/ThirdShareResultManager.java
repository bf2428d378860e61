/*
 * Keeps one pending share result in a private SharedPreferences file, so it outlives the activity
 * that produced it. saveResult writes the four ThirdShareResult fields. takeResult reads them back once
 * and clears the file, so each saved result is delivered at most once. A second save before any
 * take overwrites the first.
 */
package com.veltetro.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.veltetro.platform.model.ThirdShareResult;

public class ThirdShareResultManager {
	private static final String PREFERENCE_NAME = "third.share.result";

	/**
	 * Built from the Context of the first getInstance call; contexts passed in later calls are
	 * ignored.
	 */
	private static ThirdShareResultManager instance;
	
	// lazily created single instance
	public static final ThirdShareResultManager getInstance(Context context){
		if (instance == null) {
			instance = new ThirdShareResultManager(context);
		}
		return instance;
	}

	private SharedPreferences preferences;

	private ThirdShareResultManager(Context context) {
		Log.e("debugtag", ">>>>>>>>>>>>ThirdShareResultManager " + context);
		preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}
	
	public ThirdShareResult takeResult(){
		int result = preferences.getInt("result", -1);
		// A stored result below zero, including the -1 default when nothing was saved, means there
		// is no pending result.
		if (result < 0) return null;
		ThirdShareResult r2 = new ThirdShareResult();
		r2.setResult(result);
		r2.setResultDescription(preferences.getString("resultDescription", null));
		r2.setSharePlatform(preferences.getInt("sharePlatform", -1));
		r2.setState(preferences.getString("state", null));
		preferences.edit().clear().apply();
		return r2;
	}

	public void saveResult(ThirdShareResult result) {
		SharedPreferences.Editor edit = preferences.edit();
		edit.putInt("result", result.getResult());
		edit.putString("resultDescription", result.getResultDescription());
		edit.putInt("sharePlatform", result.getSharePlatform());
		edit.putString("state", result.getState());
		edit.apply();
	}
}
