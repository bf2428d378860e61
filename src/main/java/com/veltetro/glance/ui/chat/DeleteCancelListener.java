/*
 * Click listener for a delete dialog's cancel button that only dismisses the dialog it was built
 * with.
 */
package com.veltetro.glance.ui.chat;

import android.app.Dialog;
import android.view.View;

final class DeleteCancelListener implements View.OnClickListener {
   final Dialog dialog;

   @Override
   public final void onClick(View it) {
      this.dialog.dismiss();
   }

   DeleteCancelListener(Dialog dialog) {
      this.dialog = dialog;
   }
}
