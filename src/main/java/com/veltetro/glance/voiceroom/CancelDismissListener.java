/*
 * Click listener that dismisses the dialog it was built with; LeaveDialogCallback puts it on the
 * cancel button.
 */
package com.veltetro.glance.voiceroom;

import android.app.Dialog;
import android.view.View;

final class CancelDismissListener implements View.OnClickListener {
   final Dialog dialog;

   @Override
   public final void onClick(View it) {
      this.dialog.dismiss();
   }

   CancelDismissListener(Dialog dialog) {
      this.dialog = dialog;
   }
}
