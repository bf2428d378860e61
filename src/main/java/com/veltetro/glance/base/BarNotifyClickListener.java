/*
 * Handles a tap on a notification banner: it dismisses the popup that NotifyBarHelper stored, if
 * any, then opens the main activity on a page chosen by notify type.
 */
package com.veltetro.glance.base;

import android.app.Activity;
import android.view.View;

import com.veltetro.base.ui.view.RelativePopupWindow;
import com.veltetro.glance.PageRouter;
import com.veltetro.proto.glance.GlanceObject;

final class BarNotifyClickListener implements View.OnClickListener {
    final GlanceObject.BarNotify notify;
    final Activity activity;

    BarNotifyClickListener(GlanceObject.BarNotify notify, Activity activity) {
        this.notify = notify;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        RelativePopupWindow window = NotifyBarHelper.Companion.getWindow();
        int pageId = 0;
        if (window != null) {
            window.dismiss();
        }

        // Types 8 and above, except 11, open page 6; any other type, for example 3 or 11, opens
        // page 5.
        if (this.notify.getType() >= 8 && this.notify.getType() != 11) {
            pageId = 6;
        } else {
            pageId = 5;
        }

        PageRouter.startMainActivity(this.activity, pageId, -1L, -1L, -1L, false);
    }
}
