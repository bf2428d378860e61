package com.veltetro.platform.model;

import android.app.Activity;

/**
 * The share entry the app's share panels hold: a ShareManager for one Activity.
 */
public class ThirdShareProcessor extends ShareManager {

    public ThirdShareProcessor(Activity activity) {
        super(activity);
    }
}
