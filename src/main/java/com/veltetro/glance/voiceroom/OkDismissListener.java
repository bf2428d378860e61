/*
 * Click listener that dismisses its dialog; LeaveDialogCallback puts it on the host's single
 * acknowledgement button.
 */
package com.veltetro.glance.voiceroom;

import android.app.Dialog;
import android.view.View;

final class OkDismissListener implements View.OnClickListener {
   final Dialog dialog;

   @Override
   public final void onClick(View it) {
      this.dialog.dismiss();
   }

   OkDismissListener(Dialog dialog) {
      this.dialog = dialog;
   }
}
