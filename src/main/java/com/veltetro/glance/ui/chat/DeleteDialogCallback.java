/*
 * Fills in the chat-delete confirmation dialog when FcCommonDlg attaches its layout. It sets the
 * title text and wires cancel to DeleteCancelListener and ok to DeleteConfirmListener. It holds
 * the fragment and the box to delete, and DeleteConfirmListener reads both from it.
 */
package com.veltetro.glance.ui.chat;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.veltetro.base.dlg.FcCommonDlg;
import com.veltetro.glance.R;
import com.veltetro.glance.data.ChatBox;

public final class DeleteDialogCallback implements FcCommonDlg.DialogCallback2 {
   final ChatListFragment fragment;
   final ChatBox chatBox;

   @Override
   public void onShow(Dialog dialog) {
   }

   @Override
   public void onAttach(Dialog dialog) {
      // Each view is looked up separately and skipped when absent, so a layout missing a button
      // simply leaves that button unwired.
      if (dialog != null) {
         TextView title = (TextView) dialog.findViewById(R.id.common_title);
         if (title != null) {
            title.setText(this.fragment.getString(R.string.confirm_delete_chat));
         }
      }

      if (dialog != null) {
         // The cancel id comes from the com.veltetro.flash R class, while the title and ok ids
         // come from this app's R.
         View cancel = dialog.findViewById(com.veltetro.flash.R.id.cancel);
         if (cancel != null) {
            cancel.setOnClickListener(new DeleteCancelListener(dialog));
         }
      }

      if (dialog != null) {
         View ok = dialog.findViewById(R.id.ok);
         if (ok != null) {
            ok.setOnClickListener(new DeleteConfirmListener(this, dialog));
         }
      }

   }

   DeleteDialogCallback(ChatListFragment fragment, ChatBox chatBox) {
      this.fragment = fragment;
      this.chatBox = chatBox;
   }
}
