/*
 * On click, dismisses the completion dialog and opens the screen that clears the requirement:
 * BasicInfoActivity for type 1 and VerifyActivity for any other type, started from the helper's
 * activity.
 */
package com.veltetro.glance.ui.activ;

import android.app.Dialog;
import android.view.View;

import com.veltetro.glance.ui.profile.BasicInfoActivity;
import com.veltetro.glance.ui.verify.VerifyActivity;

final class DialogOkListener implements View.OnClickListener {
    final CompleteDialogListener listener;
    final Dialog dialog;

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
        // Type is read from the CompleteDialogListener that created this listener, so the action
        // matches the dialog's image.
        if (this.listener.type == 1) {
            BasicInfoActivity.launcher.start(listener.helper.getActivity());
        } else {
            VerifyActivity.Companion.start$default(VerifyActivity.Companion, listener.helper.getActivity(), 0, 2, null);
        }
    }

    DialogOkListener(CompleteDialogListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }
}
