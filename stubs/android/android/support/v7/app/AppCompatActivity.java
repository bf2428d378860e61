// Stands in for the old support library's AppCompatActivity (com.android.support:appcompat-v7, served
// only by Google's repository; the app itself is on AndroidX). JiaoZiVideoPlayer 6.x (cn.jzvd) tests
// a context against it before hiding the action bar or turning the screen; no screen of the app
// extends it, so the player takes its plain-Activity path.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {

    private ActionBar supportActionBar;

    /** The support action bar, made on first use. */
    public ActionBar getSupportActionBar() {
        if (supportActionBar == null) {
            supportActionBar = new ActionBar(this);
        }
        return supportActionBar;
    }
}
