/*
 * End button of the notify dialog. It dismisses the dialog and finishes the host activity, then
 * asks the server to end the activity for roomId. The call runs on the IO scheduler and delivers
 * its result on the main thread to an EndActivityObserver.
 */
package com.veltetro.glance.base;

import android.app.Dialog;
import android.view.View;

import com.veltetro.glance.socket.api.RoomConnectionOps;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

final class EndActivityClickListener implements View.OnClickListener {
    
    final NotifyDialogListener listener;
    final Dialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
        listener.activity.finish();
        RoomConnectionOps.INSTANCE.endActivity(listener.roomId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(new EndActivityObserver());
    }
    
    EndActivityClickListener(NotifyDialogListener listener, Dialog dialog) {
        super();
        this.listener = listener;
        this.dialog = dialog;
    }
}
