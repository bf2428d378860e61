/*
 * Makes an activity's status bar transparent with the layout drawn behind it, pushes a given view
 * down by the bar's height so it sits below the bar, switches the bar's icons between dark and
 * light, and grows a view's bottom padding by the soft keyboard's height. Most public methods only
 * forward to setTransparent, setStatusBarPadding or setDarkText under other names.
 */
package com.veltetro.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Transparent status bar with content drawn behind it, the padding that keeps a title bar below
 * it, and the colour of its icons.
 */
public class StatusBarUtils {

    /**
     * Looks up the platform dimen status_bar_height by name. It returns 0 for a null context, or
     * when getIdentifier finds no such resource and returns 0, so callers then add nothing.
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /** Makes the status bar transparent and lets the layout extend behind it. */
    public static void setTransparent(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // translucent status flag is off, so both flag changes come before the colour is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        // The existing visibility flags are kept by OR-ing in. LAYOUT_FULLSCREEN lets content
        // start at the very top behind the bar, and LAYOUT_STABLE keeps the layout from shifting
        // when bars show or hide.
        int flags = decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decor.setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTranslucent(Activity activity) {
        setTransparent(activity);
    }

    public static void setTransparentStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void setStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void apply(Activity activity) {
        setTransparent(activity);
    }

    public static void applyStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void initStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void setupStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void updateStatusBar(Activity activity) {
        setTransparent(activity);
    }

    public static void refreshStatusBar(Activity activity) {
        setTransparent(activity);
    }

    /** Transparent status bar, and the view moved below it. */
    public static void setupStatusBar(Activity activity, View view) {
        // Without the padding step, a title bar at the top of a layout that now extends behind the
        // bar would be drawn under the status bar icons.
        setTransparent(activity);
        setStatusBarPadding(activity, view);
    }

    public static void applyStatusBar(Activity activity, View view) {
        setupStatusBar(activity, view);
    }

    /**
     * Adds the status bar height to the view's top padding, and to its height when that is
     * fixed.
     */
    public static void setStatusBarPadding(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only a fixed positive height grows, because MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
        // negative. For example, a 168px toolbar with a 72px bar becomes 240px tall with 72px more
        // top padding, which keeps 168px for its content.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        // Padding is added to the current value rather than set, so each further call on the same
        // view shifts its content down by another bar height.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void fitTitleBar(Context context, View view) {
        setStatusBarPadding(context, view);
    }

    public static void fitStatusBar(Context context, View view) {
        setStatusBarPadding(context, view);
    }

    public static void fitToolbar(Context context, View view) {
        setStatusBarPadding(context, view);
    }

    public static void setTitleBarPadding(Context context, View view) {
        setStatusBarPadding(context, view);
    }

    public static void setupTitleBar(Context context, View view) {
        setStatusBarPadding(context, view);
    }

    public static void applyTitleBar(Context context, View view) {
        setStatusBarPadding(context, view);
    }

    public static void adjustToolbar(Context context, View view) {
        setStatusBarPadding(context, view);
    }

    public static void adjustTitleBar(Context context, View view) {
        setStatusBarPadding(context, view);
    }

    public static void adjustRootView(Context context, View view) {
        setStatusBarPadding(context, view);
    }

    /** Dark status bar icons and text on a light background when dark is true. */
    public static void setDarkText(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        // Only the LIGHT_STATUS_BAR bit changes and every other flag is kept, so the layout flags
        // from setTransparent survive whichever of the two runs first.
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /** Keeps the view's content above the soft keyboard: its bottom padding grows by the keyboard's height. */
    public static void adjustForKeyboard(Activity activity, View view) {
        // The base padding is captured once, when the listener is installed. Each inset dispatch
        // then sets the bottom to that base plus the keyboard height instead of stacking onto
        // earlier values, and when the ime inset is 0 the original padding returns.
        int paddingBottom = view.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            v.setPadding(v.getPaddingLeft(), v.getPaddingTop(), v.getPaddingRight(),
                    paddingBottom + insets.getInsets(WindowInsetsCompat.Type.ime()).bottom);
            return insets;
        });
    }

    /** A light status bar in Android's sense: dark icons. */
    public static void setLightStatusBar(Activity activity, boolean light) {
        // light true sets the LIGHT_STATUS_BAR bit, so it maps directly onto dark.
        setDarkText(activity, light);
    }
}
