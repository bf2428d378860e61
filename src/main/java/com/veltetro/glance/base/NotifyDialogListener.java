/*
 * Fills and wires the notify dialog when FcCommonDlg attaches its layout. Title and desc pass
 * through ToastUtils.format into common_title and common_desc, and OK closes the dialog and its
 * CommonDialogActivity. When activityId is positive, OK is hidden and a two-button row is shown
 * instead. In that row resume joins the voice room and end ends the activity on the server.
 */
package com.veltetro.glance.base;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.veltetro.base.dlg.FcCommonDlg;
import com.veltetro.base.util.ToastUtils;
import com.veltetro.glance.R;

public final class NotifyDialogListener implements FcCommonDlg.DialogCallback2 {

    /**
     * Kept so the click listeners in this package can finish the host activity and read activityId
     * and roomId.
     */
    final CommonDialogActivity activity;
    final String title;
    final String desc;
    final long activityId;
    final long roomId;
    
    @Override
    public void onAttach(@org.jetbrains.annotations.Nullable()
    Dialog dialog) {
        // Every lookup is null-guarded, so a layout without a given view just leaves that part
        // unset.
        if (dialog != null) {
            TextView titleView = (TextView) dialog.findViewById(R.id.common_title);
            if (titleView != null) {
                titleView.setText(ToastUtils.format(title));
            }
        }
        if (dialog != null) {
            TextView descView = (TextView) dialog.findViewById(R.id.common_desc);
            if (descView != null) {
                descView.setText(ToastUtils.format(desc));
            }
        }
        if (dialog != null) {
            View okView = dialog.findViewById(R.id.ok);
            if (okView != null) {
                // OK gets its listener even when it is hidden below; for activityId 0, as with
                // startNotifyDialog, it is the only button.
                okView.setOnClickListener(new DismissClickListener(this, dialog));
            }
        }
        // An ongoing activity offers resume and end buttons instead of a single OK
        if (activityId > 0L) {
            if (dialog != null) {
                View okView = dialog.findViewById(R.id.ok);
                if (okView != null) {
                    okView.setVisibility(View.GONE);
                }
            }
            if (dialog != null) {
                View buttonLayout = dialog.findViewById(R.id.two_btn_lay);
                if (buttonLayout != null) {
                    buttonLayout.setVisibility(View.VISIBLE);
                }
            }
            if (dialog != null) {
                TextView resumeView = (TextView) dialog.findViewById(R.id.ok2);
                if (resumeView != null) {
                    resumeView.setText("\u6062\u590d");
                }
            }
            if (dialog != null) {
                // The cancel id comes from the com.veltetro.flash resources, unlike the other ids,
                // so the layout must use that id.
                TextView endView = (TextView) dialog.findViewById(com.veltetro.flash.R.id.cancel);
                if (endView != null) {
                    endView.setText("\u7ed3\u675f");
                }
            }
            // Listeners are attached after the labels. Both buttons dismiss the dialog; resume
            // uses activityId and end sends roomId.
            if (dialog != null) {
                TextView resumeView = (TextView) dialog.findViewById(R.id.ok2);
                if (resumeView != null) {
                    resumeView.setOnClickListener(new JoinRoomClickListener(this, dialog));
                }
            }
            if (dialog != null) {
                TextView endView = (TextView) dialog.findViewById(com.veltetro.flash.R.id.cancel);
                if (endView != null) {
                    endView.setOnClickListener(new EndActivityClickListener(this, dialog));
                }
            }
        }
    }

    @Override
    public void onShow(@org.jetbrains.annotations.Nullable()
    Dialog dialog) {
    }
    
    NotifyDialogListener(@org.jetbrains.annotations.NotNull()
    CommonDialogActivity activity, String title, String desc, long activityId, long roomId) {
        super();
        this.activity = activity;
        this.title = title;
        this.desc = desc;
        this.activityId = activityId;
        this.roomId = roomId;
    }
}
