// Stand-in for SwipeBackHelper (com.jude:swipebackhelper), which no registry serves: keeps one swipe-back page per activity.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class SwipeBackHelper {
    private static final Map<Activity, SwipeBackPage> pages = new HashMap<>();

    public static void onCreate(Activity activity) {
        if (!pages.containsKey(activity)) {
            pages.put(activity, new SwipeBackPage(activity));
        }
    }

    /** Puts the page's drag layer around the activity content; call after setContentView. */
    public static void onPostCreate(Activity activity) {
        SwipeBackPage page = pages.get(activity);
        if (page != null) {
            page.attach();
        }
    }

    public static void onDestroy(Activity activity) {
        pages.remove(activity);
    }

    public static SwipeBackPage getCurrentPage(Activity activity) {
        return pages.get(activity);
    }
}
