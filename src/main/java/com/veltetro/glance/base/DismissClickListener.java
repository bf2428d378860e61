package com.veltetro.glance.base;

import android.app.Dialog;
import android.view.View;

/**
 * OK button of the notify dialog. It closes the dialog and then its host activity.
 */
final class DismissClickListener implements View.OnClickListener {
    
    final NotifyDialogListener listener;
    final Dialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        listener.activity.finish();
    }
    
    DismissClickListener(NotifyDialogListener listener, Dialog dialog) {
        super();
        this.listener = listener;
        this.dialog = dialog;
    }
}
