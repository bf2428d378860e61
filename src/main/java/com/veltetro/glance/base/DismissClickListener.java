package com.veltetro.glance.base;

import android.app.Dialog;
import android.view.View;

import com.veltetro.base.ui.view.RelativePopupWindow;

/**
 * Two close buttons under one name. Built with a dialog it is the OK button of the notify dialog:
 * it closes the dialog and then its host activity. INSTANCE is the close button of the in-app
 * notify bar: stateless, it dismisses whatever window NotifyBarHelper currently holds, not
 * necessarily the one containing the clicked view.
 */
final class DismissClickListener implements View.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener(null, null);
    
    final NotifyDialogListener listener;
    final Dialog dialog;

    @Override
    public final void onClick(View view) {
        if (dialog == null) {
            RelativePopupWindow window = NotifyBarHelper.Companion.getWindow();
            if (window != null) {
                window.dismiss();
            }
            return;
        }
        dialog.dismiss();
        listener.activity.finish();
    }
    
    DismissClickListener(NotifyDialogListener listener, Dialog dialog) {
        super();
        this.listener = listener;
        this.dialog = dialog;
    }
}
