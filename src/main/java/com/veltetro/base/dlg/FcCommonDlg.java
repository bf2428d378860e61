/*
 * Base dialog on the common_dlg theme that sizes its window on show: full width, the height field
 * as height, and the gravity field only when non-negative. An optional callback is told when it is
 * attached and again on every show call, before the window is shown. Dismiss does nothing unless
 * showing, and detaching from the window dismisses.
 */
package com.veltetro.base.dlg;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.veltetro.base.util.Logger;
import com.veltetro.commonlib.R;

public class FcCommonDlg extends Dialog {

    public FcCommonDlg(Context context) {
        this(context, R.style.common_dlg);
    }

    public FcCommonDlg(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Subclasses may change it before show; it is read only there.
     */
    protected int height = FrameLayout.LayoutParams.WRAP_CONTENT;
    // negative value means the window's default gravity is kept
    protected int gravity = -11111;
    protected DialogCallback2 callback;

    public FcCommonDlg disableCancel() {
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        return this;
    }

    public void setCallback(DialogCallback2 callback) {
        this.callback = callback;
        if (callback != null) {
            callback.onAttach(this);
        }
    }

    /**
     * Uses Dialog's setContentView directly, so a subclass override of setContentView does not
     * run.
     */
    public FcCommonDlg setContentViewWithCallback(int layoutId, DialogCallback2 callback) {
        super.setContentView(layoutId);
        setCallback(callback);
        return this;
    }

    public interface DialogCallback2 {
        void onAttach(Dialog dlg);

        void onShow(Dialog dlg);
    }

    @Override
    public void dismiss() {
        Logger.log("BuddyProfileCard:dismiss");
        if (this.isShowing()) {
            super.dismiss();
        }
    }


    @Override
    public void onDetachedFromWindow() {
        this.dismiss();
        super.onDetachedFromWindow();
    }

    @Override
    public void setOnDismissListener(@Nullable OnDismissListener listener) {
        super.setOnDismissListener(listener);
    }

    @Override
    public void show() {
        // Runs even when the dialog is already showing, though the window is then left unchanged.
        if (callback != null) {
            callback.onShow(this);
        }
        if (!this.isShowing()) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = height;
            if (gravity >= 0) {
                lp.gravity = gravity;
            }
            this.getWindow().setAttributes(lp);
            super.show();
        }
    }
}
