/*
 * Shows an in-app notification banner as a popup and keeps a static reference to the latest one.
 * Companion.showBarNotify inflates the banner layout and fills in its title, content and a 48dp
 * icon. It wires the close button to DismissClickListener.INSTANCE and the whole banner to
 * BarNotifyClickListener, then asks a BaseActivity to show it at status-bar height with 6000 as
 * the last argument. The resulting window is stored through setWindow, and BarNotifyClickListener
 * reads it back via Companion.getWindow so a tap can dismiss it before navigating.
 */
package com.veltetro.glance.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltetro.base.StatusBarUtils;
import com.veltetro.base.util.DensityUtils;
import com.veltetro.base.ui.BaseActivity;
import com.veltetro.base.ui.view.RelativePopupWindow;
import com.veltetro.glance.R;
import com.veltetro.pictureservice.PictureService;
import com.veltetro.pictureservice.view.FCImageView;
import com.veltetro.proto.glance.GlanceObject;

import app.util.CommonUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class NotifyBarHelper {
    /**
     * Latest window from showBarNotify, or null. It is static, so the reference is shared across
     * activities and kept until it is replaced.
     */
    private static RelativePopupWindow currentWindow;

    public static final RelativePopupWindow getBarNotifyWindow() {
        return NotifyBarHelper.currentWindow;
    }

    public static final void setBarNotifyWindow(RelativePopupWindow window) {
        NotifyBarHelper.currentWindow = window;
    }

    public static final class Companion {

        public final RelativePopupWindow getWindow() {
            return getBarNotifyWindow();
        }

        @SuppressLint("CheckResult")
        public final void showBarNotify(GlanceObject.BarNotify barNotify, Activity activity) {
            Intrinsics.checkParameterIsNotNull(barNotify, "barNotify");
            Intrinsics.checkParameterIsNotNull(activity, "activity");
            // A banner is built when the title or the content is non-empty. With both empty,
            // nothing is shown and the stored window stays as it was.
            if (!TextUtils.isEmpty(barNotify.getTitle()) || !TextUtils.isEmpty(barNotify.getContent())) {
                View notifyView = LayoutInflater.from(activity).inflate(R.layout.notify_common_msg, null);
                Intrinsics.checkExpressionValueIsNotNull(notifyView, "notifyView");
                TextView textView = (TextView) notifyView.findViewById(R.id.notify_common_msg_notify_title);
                Intrinsics.checkExpressionValueIsNotNull(textView, "notifyView.notify_common_msg_notify_title");
                textView.setText(barNotify.getTitle());
                textView = (TextView) notifyView.findViewById(R.id.notify_common_msg_notify_desc);
                Intrinsics.checkExpressionValueIsNotNull(textView, "notifyView.notify_common_msg_notify_desc");
                textView.setText(barNotify.getContent());
                // Both sides of the icon are converted from 48dp to pixels for the activity's
                // display density.
                PictureService.displayImageSized(barNotify.getIconPath(), (FCImageView) notifyView.findViewById(R.id.notify_common_msg_icon),
                        DensityUtils.dpToPx(activity, 48.0F), DensityUtils.dpToPx(activity, 48.0F));
                ((ImageView) notifyView.findViewById(R.id.notify_common_msg_close)).setOnClickListener(DismissClickListener.INSTANCE);
                notifyView.setOnClickListener(new BarNotifyClickListener(barNotify, activity));
                RelativePopupWindow window = null;
                // Only a BaseActivity can show the popup; for any other activity, window stays
                // null.
                if (activity instanceof BaseActivity) {
                    window = ((BaseActivity) activity).showPopupWindow(notifyView, StatusBarUtils.getStatusBarHeight(activity), 0, true, 6000);
                }

                // Stored even when null, so a banner request from an activity that is not a
                // BaseActivity clears the previous reference.
                setWindow(window);
                if (window != null) {
                    // The root height is set to 96dp after the popup has been shown, on the
                    // window's own content view.
                    View rootView = window.getContentView().findViewById(R.id.notify_msg_root);
                    CommonUtils.setHeightDp(rootView, 96.0F);
                }

            }
        }

        public final void setWindow(RelativePopupWindow window) {
            setBarNotifyWindow(window);
        }

        private Companion() {
        }

        /**
         * The marker argument is ignored; this constructor builds the static Companion instance at
         * the end of the class.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion(null);
}
