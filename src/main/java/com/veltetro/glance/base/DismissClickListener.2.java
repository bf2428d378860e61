package com.veltetro.glance.base;

import android.view.View;

import com.veltetro.base.ui.view.RelativePopupWindow;

/**
 * Stateless singleton. It dismisses whatever window NotifyBarHelper currently holds, not
 * necessarily the one containing the clicked view.
 */
final class DismissClickListener implements View.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(View view) {
        RelativePopupWindow window = NotifyBarHelper.Companion.getWindow();
        if (window != null) {
            window.dismiss();
        }
    }
}
