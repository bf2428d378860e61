/*
 * Resume button of the notify dialog: it dismisses the dialog, passes activityId as the second
 * argument of joinRoom with the other arguments fixed at 0, null and false, then finishes the host
 * activity.
 */
package com.veltetro.glance.base;

import android.app.Dialog;
import android.view.View;

import com.veltetro.glance.voiceroom.LiveVoiceRoomActivity;

final class JoinRoomClickListener implements View.OnClickListener {
    
    final NotifyDialogListener listener;
    final Dialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        LiveVoiceRoomActivity.Companion.joinRoom(listener.activity, listener.activityId, 0L, null, false);
        listener.activity.finish();
    }
    
    JoinRoomClickListener(NotifyDialogListener listener, Dialog dialog) {
        super();
        this.listener = listener;
        this.dialog = dialog;
    }
}
