/*
 * Fills in the shared simple dialog layout when the user asks to join a voice room while already
 * in another one. onAttach hides the title and picks one of two layouts based on the current room.
 * A host sees an acknowledgement with a single button that only closes the dialog. A listener gets
 * cancel and quit buttons, and quit leaves the current room before joining the requested one. The
 * constructor's fields carry the target room's details through to that final join call.
 */
package com.veltetro.glance.voiceroom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.veltetro.base.dlg.FcCommonDlg;
import com.veltetro.glance.GlanceApplication;
import com.veltetro.glance.R;
import com.veltetro.glance.data.Room;

public final class LeaveDialogCallback implements FcCommonDlg.DialogCallback2 {
   /**
    * Details of the target room, captured when the dialog is built and passed unchanged to
    * LiveVoiceRoomActivity.Companion.joinRoom once the user confirms quitting.
    */
   final Context context;
   final long channelId;
   final long ownerUid;
   final String title;
   final boolean fromShare;

   LeaveDialogCallback(Context context, long channelId, long ownerUid, String title, boolean fromShare) {
      this.context = context;
      this.channelId = channelId;
      this.ownerUid = ownerUid;
      this.title = title;
      this.fromShare = fromShare;
   }

   @Override
   public void onAttach(final Dialog dialog) {
      if (dialog != null) {
         TextView titleView = (TextView)dialog.findViewById(R.id.common_title);
         if (titleView != null) {
            // 8 is View.GONE, so the title takes no space and the description stands alone at the
            // top.
            titleView.setVisibility(8);
         }
      }

      // The branch depends on the room the user is in right now, not on the room being requested.
      Room room = VoiceRoomView.Companion.getCurrentRoom();

      if (room.isMine()) {
         // the user hosts the current room and has to close it first
         if (dialog != null) {
            TextView descView = (TextView)dialog.findViewById(R.id.common_desc);
            if (descView != null) {
               descView.setText("你正在直播，要进入其他房间，需要先关闭自己的直播");
            }
         }

         if (dialog != null) {
            TextView okText = (TextView)dialog.findViewById(R.id.ok);
            if (okText != null) {
               okText.setText(this.context.getString(R.string.i_know));
            }
         }

         if (dialog != null) {
            TextView cancelText = (TextView)dialog.findViewById(com.veltetro.flash.R.id.cancel);
            if (cancelText != null) {
               // With cancel gone, the ok button, relabelled as an acknowledgement, is the only
               // way out and it just dismisses.
               cancelText.setVisibility(8);
            }
         }

         if (dialog != null) {
            View okView = dialog.findViewById(R.id.ok);
            if (okView != null) {
               okView.setOnClickListener(new OkDismissListener(dialog));
            }
         }
      } else {
         if (dialog != null) {
            TextView descView = (TextView)dialog.findViewById(R.id.common_desc);
            if (descView != null) {
               descView.setText("你正在一场直播中，是否退出？");
            }
         }

         if (dialog != null) {
            TextView cancelText = (TextView)dialog.findViewById(com.veltetro.flash.R.id.cancel);
            if (cancelText != null) {
               // Unlike the host branch, both buttons stay visible here, so the user can back out
               // without leaving the current room.
               cancelText.setText(this.context.getString(R.string.cancel));
            }
         }

         if (dialog != null) {
            View cancelView = dialog.findViewById(com.veltetro.flash.R.id.cancel);
            if (cancelView != null) {
               cancelView.setOnClickListener(new CancelDismissListener(dialog));
            }
         }

         if (dialog != null) {
            TextView okText = (TextView)dialog.findViewById(R.id.ok);
            if (okText != null) {
               okText.setText(this.context.getString(R.string.quit2));
            }
         }

         if (dialog != null) {
            View okView = dialog.findViewById(R.id.ok);
            if (okView != null) {
               okView.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public final void onClick(View clicked) {
                     // Closes the dialog, asks the shown room view to leave if one exists, then
                     // hands the saved target details to joinRoom, which repeats its
                     // in-another-room check before starting the activity.
                     dialog.dismiss();
                     VoiceRoomView roomView = GlanceApplication.getInstance().voiceRoomManager.getVoiceRoomView();
                     if (roomView != null) {
                        roomView.leaveRoomRequest();
                     }

                     LiveVoiceRoomActivity.Companion.joinRoom(LeaveDialogCallback.this.context, LeaveDialogCallback.this.channelId, LeaveDialogCallback.this.ownerUid, LeaveDialogCallback.this.title, LeaveDialogCallback.this.fromShare);
                  }
               });
            }
         }
      }

   }

   @Override
   public void onShow(Dialog dialog) {
   }
}
