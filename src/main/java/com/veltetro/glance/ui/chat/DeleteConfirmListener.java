/*
 * Click listener for a delete dialog's ok button: it dismisses the dialog, then asks the
 * callback's fragment to delete the callback's chat box.
 */
package com.veltetro.glance.ui.chat;

import android.app.Dialog;
import android.view.View;

final class DeleteConfirmListener implements View.OnClickListener {
   final DeleteDialogCallback callback;
   final Dialog dialog;

   @Override
   public final void onClick(View it) {
      // The dialog is dismissed before deleteChatBox shows its own loading indicator.
      this.dialog.dismiss();
      this.callback.fragment.deleteChatBox(this.callback.chatBox);
   }

   DeleteConfirmListener(DeleteDialogCallback callback, Dialog dialog) {
      this.callback = callback;
      this.dialog = dialog;
   }
}
