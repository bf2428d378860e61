/*
 * Dismisses the given dialog on any click; CompleteDialogListener attaches it to the cancel button
 * of the completion dialog.
 */
package com.veltetro.glance.ui.activ;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
    final Dialog dialog;

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

    DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }
}
