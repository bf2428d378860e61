// Stands in for the old support library's ActionBar (com.android.support:appcompat-v7, served only by
// Google's repository): the members JiaoZiVideoPlayer 6.x (cn.jzvd) calls on
// AppCompatActivity.getSupportActionBar(), forwarded to the activity's own action bar.
package android.support.v7.app;

import android.app.Activity;

public class ActionBar {

    private final Activity activity;

    ActionBar(Activity activity) {
        this.activity = activity;
    }

    /** The framework's bar offers no public switch for its show/hide animation; it keeps its own. */
    public void setShowHideAnimationEnabled(boolean enabled) {
    }

    public void show() {
        if (activity.getActionBar() != null) {
            activity.getActionBar().show();
        }
    }

    public void hide() {
        if (activity.getActionBar() != null) {
            activity.getActionBar().hide();
        }
    }
}
