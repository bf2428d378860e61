// Stands in for FlutterBoost (com.idlefish.flutterboost.containers.BoostFlutterActivity), which no
// registry serves. Plain stand-in for the Flutter page container: an activity with no Flutter engine,
// so it renders no Flutter page.
package com.idlefish.flutterboost.containers;

import android.app.Activity;

public class BoostFlutterActivity extends Activity {
    public Activity getActivity() {
        return this;
    }

    /**
     * The Flutter page this container shows: the url it was opened with.
     */
    public String getContainerUrl() {
        return getIntent().getStringExtra("url");
    }
}
