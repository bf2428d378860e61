/*
 * A simpler centered dialog from dialog_normal_center with a title and OK and cancel buttons.
 * setContentView binds the fields through ButterKnife after inflation. Cancel dismisses the
 * dialog, and setTitleRes and setOkClickListener do nothing while their view is unbound.
 */
package com.veltetro.glance.base.dlg;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.veltetro.base.dlg.FcCommonDlg;
import com.veltetro.glance.R;

public class FunNormalCenterDialog extends FcCommonDlg {

    @BindView(butterknife.R.id.title)
    TextView titleView;
    @BindView(R.id.ok_btn)
    TextView okBtnView;
    @BindView(R.id.cancel_btn)
    TextView cancelBtnView;

    private Activity activity;

    public FunNormalCenterDialog(Activity act) {
        super(act);
        activity = act;
        initView();
    }

    private void initView() {
        setContentView(R.layout.dialog_normal_center);
    }

    @OnClick(R.id.cancel_btn)
    public void dissmissEvent() {
        // With this guard, repeated cancel taps after dismissal have no effect.
        if (isShowing()) {
            dismiss();
        }
    }

    public void setOkClickListener(View.OnClickListener clickListener) {
        if (okBtnView != null) {
            okBtnView.setOnClickListener(clickListener);
        }
    }

    public void setTitleRes(int resId) {
        if (titleView != null) {
            titleView.setText(activity.getResources().getString(resId));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding after inflation is what makes the fields non-null, and a later setContentView
        // rebinds them.
        ButterKnife.bind(this);
    }
}
