/*
 * A centered dialog from dialog_center with a title, a description, a text input and OK and cancel
 * buttons. The constructor sets the layout, and the overridden setContentView binds the annotated
 * fields through ButterKnife right after inflation. Each setter does nothing while its view is
 * still null. The cancel button dismisses the dialog until setCancelClickListener replaces its
 * handler.
 */
package com.veltetro.glance.base.dlg;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltetro.base.dlg.FcCommonDlg;
import com.veltetro.glance.R;

public class FunCenterDialog extends FcCommonDlg {

    @BindView(butterknife.R.id.title)
    TextView titleView;
    @BindView(R.id.desc)
    TextView descView;
    @BindView(R.id.input)
    EditText inputView;
    @BindView(R.id.ok_btn)
    TextView okBtnView;
    @BindView(R.id.cancel_btn)
    TextView cancelBtnView;

    private Activity activity;

    public FunCenterDialog(Activity act) {
        super(act);
        activity = act;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_center);
    }

    @OnClick(R.id.cancel_btn)
    public void dissmissEvent() {
        // The isShowing guard makes a tap after the dialog is already dismissed do nothing.
        if (isShowing()) {
            dismiss();
        }
    }

    public void setCancelClickListener(View.OnClickListener clickListener) {
        if (cancelBtnView != null) {
            cancelBtnView.setOnClickListener(clickListener);
        }
    }

    public void setOkClickListener(View.OnClickListener clickListener) {
        if (okBtnView != null) {
            okBtnView.setOnClickListener(clickListener);
        }
    }

    public void setOkText(int resId) {
        if (okBtnView != null) {
            // resId must be a string resource, and it is resolved through the activity stored at
            // construction.
            okBtnView.setText(activity.getResources().getString(resId));
        }
    }

    public void setDescText(String text) {
        if (descView != null) {
            descView.setText(text);
        }
    }

    public void setDescColor(int resId) {
        if (descView != null) {
            descView.setTextColor(activity.getResources().getColor(resId));
        }
    }

    public void setDescSize(int sp) {
        if (descView != null) {
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size is read in scaled pixels.
            descView.setTextSize(2, sp);
        }
    }

    public void setTitleText(int resId) {
        if (titleView != null) {
            titleView.setText(activity.getResources().getString(resId));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView, because the views exist only after inflation.
        // Any later setContentView call rebinds the fields to the new layout.
        ButterKnife.bind(this);
    }
}
