package com.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar appearance.
 */
public class StatusBarHelper {

    /**
     * Dark status bar icons and text (for a light background) when dark is true, light ones
     * otherwise. Needs API 23; older systems keep their look.
     */
    public static void setDarkText(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
